/*
 * Carries one assessment record as mapped by Gson: an accident date, three assessment entries, the
 * estimator, costs, and vehicle values before and after, each kept as a string. Nothing here
 * parses or sums the amounts. Any arithmetic, such as the difference between the before and after
 * values, must parse the text first and handle null for keys the JSON omitted.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DAInformation implements Serializable {
    /**
     * Field names start upper-case and differ from the setter parameters only in case, so the
     * setters assign them without a this prefix. Renaming a field leaves its JSON key unchanged,
     * because the annotation fixes the key.
     */
    @SerializedName("AccidentDate")
    @Expose
    private String AccidentDate;
    @SerializedName("AdditionalExpenses")
    @Expose
    private String AdditionalExpenses;
    @SerializedName("Assessment1")
    @Expose
    private String Assessment1;
    @SerializedName("Assessment2")
    @Expose
    private String Assessment2;
    @SerializedName("Assessment3")
    @Expose
    private String Assessment3;
    @SerializedName("EstimatedBy")
    @Expose
    private String EstimatedBy;
    /**
     * Amounts stay text, so comparing or sorting them as strings goes by characters: "900" sorts
     * after "1000".
     */
    @SerializedName("SparePartsCost")
    @Expose
    private String SparePartsCost;
    @SerializedName("VehicleValueAfter")
    @Expose
    private String VehicleValueAfter;
    @SerializedName("VehicleValueBefore")
    @Expose
    private String VehicleValueBefore;

    public String getAccidentDate() {
        return AccidentDate;
    }

    public String getAdditionalExpenses() {
        return AdditionalExpenses;
    }

    public String getAssessment1() {
        return Assessment1;
    }

    public String getAssessment2() {
        return Assessment2;
    }

    public String getAssessment3() {
        return Assessment3;
    }

    public String getEstimatedBy() {
        return EstimatedBy;
    }

    public String getSparePartsCost() {
        return SparePartsCost;
    }

    public String getVehicleValueAfter() {
        return VehicleValueAfter;
    }

    public String getVehicleValueBefore() {
        return VehicleValueBefore;
    }

    public void setAccidentDate(String accidentDate) {
        AccidentDate = accidentDate;
    }

    public void setAdditionalExpenses(String additionalExpenses) {
        AdditionalExpenses = additionalExpenses;
    }

    public void setAssessment1(String assessment1) {
        Assessment1 = assessment1;
    }

    public void setAssessment2(String assessment2) {
        Assessment2 = assessment2;
    }

    public void setAssessment3(String assessment3) {
        Assessment3 = assessment3;
    }

    public void setEstimatedBy(String estimatedBy) {
        EstimatedBy = estimatedBy;
    }

    public void setSparePartsCost(String sparePartsCost) {
        SparePartsCost = sparePartsCost;
    }

    public void setVehicleValueAfter(String vehicleValueAfter) {
        VehicleValueAfter = vehicleValueAfter;
    }

    public void setVehicleValueBefore(String vehicleValueBefore) {
        VehicleValueBefore = vehicleValueBefore;
    }

}
