/*
 * Describes a map-search response as public fields. IsError and Message give the outcome, and Data
 * carries the refresh and offline timings plus a list of PinInfo map points. Each PinInfo may nest
 * a list of Details. There are no methods and no annotations, so a reflective mapper would match
 * the field names exactly as written.
 */
package com.dradario.publicapp.model;

import java.util.ArrayList;

public class GeoLocatorSearchModel {

    public int IsError;

    public String Message;

    /**
     * The field has the same name as its nested class Data.
     */
    public Data Data;

    public class Data {
        public int GeoLocatorAutoRefresh;

        public int SurveyorOfflineDuration;

        public ArrayList<PinInfo> NativeMapPointsList;
    }

    public class PinInfo {

        public String Latitude;

        public String Longitude;

        public String ZoneID;

        public String CaseNumber;

        public Integer CaseInfoID;

        public float Bearing;

        public String City;

        public String ColorCode;

        public int MarkerType;

        public int Flag;

        public String SurveyorName;

        public ArrayList<Details> Details;

        public int CaseStageID;

        public int Number;

        public boolean IsDefaultSearch;

        public boolean isMoving;

        public long lastUpdatedTime;

        public String CaseRegisterationTime;
        public String CaseStageName;
        /**
         * These language variants start as empty strings, not null, when the object is built
         * through its constructor.
         */
        public String CaseStageNameEN = "";
        public String CaseStageNameAR = "";
        public String SurveyorNameEN = "";
        public String SurveyorNameAR = "";
        public String CityEN = "";
        public String CityAR = "";
        public int UserID;
    }

    public class Details {
        public String CaseInfoID;
        public String CaseNumber;
        public String CaseStage;
        public String City;
        public String SurveyorName;
        public String WaitingTime;

        public String CaseStageEN = "";
        public String CaseStageAR = "";
    }
}
