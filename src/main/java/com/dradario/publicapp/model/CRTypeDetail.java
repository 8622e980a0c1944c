/*
 * Gson model for one detail entry under a type: an ID plus names in Arabic, English, Urdu and
 * Hindi. Each field carries its exact JSON key through @SerializedName and is exposed. The class
 * does not implement Serializable.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CRTypeDetail {

    @SerializedName("CRTypeDetailID")
    @Expose
    private Integer cRTypeDetailID=0;
    @SerializedName("CRTypeDetailArabicName")
    @Expose
    private String cRTypeDetailArabicName;
    @SerializedName("CRTypeDetailEnglishName")
    @Expose
    private String cRTypeDetailEnglishName;
    /**
     * The Urdu and Hindi names have no defaults and stay null when their keys are absent.
     */
    @SerializedName("CRTypeDetailUrduName")
    @Expose
    private String cRTypeDetailUrduName;
    @SerializedName("CRTypeDetailHindiName")
    @Expose
    private String cRTypeDetailHindiName;

    public Integer getCRTypeDetailID() {
        return cRTypeDetailID;
    }

    public void setCRTypeDetailID(Integer cRTypeDetailID) {
        this.cRTypeDetailID = cRTypeDetailID;
    }

    public String getCRTypeDetailArabicName() {
        return cRTypeDetailArabicName;
    }

    public void setCRTypeDetailArabicName(String cRTypeDetailArabicName) {
        this.cRTypeDetailArabicName = cRTypeDetailArabicName;
    }

    public String getCRTypeDetailEnglishName() {
        return cRTypeDetailEnglishName;
    }

    public void setCRTypeDetailEnglishName(String cRTypeDetailEnglishName) {
        this.cRTypeDetailEnglishName = cRTypeDetailEnglishName;
    }

    public String getCRTypeDetailUrduName() {
        return cRTypeDetailUrduName;
    }

    public void setCRTypeDetailUrduName(String cRTypeDetailUrduName) {
        this.cRTypeDetailUrduName = cRTypeDetailUrduName;
    }

    public String getCRTypeDetailHindiName() {
        return cRTypeDetailHindiName;
    }

    public void setCRTypeDetailHindiName(String cRTypeDetailHindiName) {
        this.cRTypeDetailHindiName = cRTypeDetailHindiName;
    }

}
