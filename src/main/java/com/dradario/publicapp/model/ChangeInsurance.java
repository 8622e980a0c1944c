/*
 * Describes one insurance entry for a case party as read from JSON by Gson. Each private field is
 * bound to a key through @SerializedName and exposed through unchecked getters and setters.
 * Instances arrive in the Data list of ChangeInsuranceDetails. The company name is kept in Arabic,
 * English, Hindi and Urdu in separate fields. Unlike CityModel and ContactUsCategory, this class
 * has no method that picks one of these names by a language code.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeInsurance {

    /**
     * The ids are boxed Integers, so any id missing from the JSON reads back as null, not 0, and
     * unboxing it into an int throws.
     */
    @SerializedName("CasepartyID")
    @Expose
    private Integer casepartyID;
    @SerializedName("InsuranceArabicName")
    @Expose
    private String insuranceArabicName;
    @SerializedName("InsuranceCompanyID")
    @Expose
    private Integer insuranceCompanyID;
    @SerializedName("InsuranceEnglishName")
    @Expose
    private String insuranceEnglishName;
    @SerializedName("InsuranceTypeID")
    @Expose
    private Integer insuranceTypeID;
    /**
     * This is a boxed Boolean that is null when the key is missing, so testing it in a condition
     * without a null check throws NullPointerException.
     */
    @SerializedName("IsInsured")
    @Expose
    private Boolean isInsured;
    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;
    @SerializedName("VehicleOwnerName")
    @Expose
    private String vehicleOwnerName;
    /**
     * The Hindi and Urdu names are declared after the other fields but are mapped like any other
     * field, because Gson matches keys by annotation, not by field position.
     */
    @SerializedName("InsuranceHindiName")
    @Expose
    private String insuranceHindiName;
    @SerializedName("InsuranceUrduName")
    @Expose
    private String insuranceUrduName;

    public Integer getCasepartyID() {
        return casepartyID;
    }

    public String getInsuranceArabicName() {
        return insuranceArabicName;
    }

    public Integer getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    public String getInsuranceEnglishName() {
        return insuranceEnglishName;
    }

    public String getInsuranceHindiName() {
        return insuranceHindiName;
    }

    public Integer getInsuranceTypeID() {
        return insuranceTypeID;
    }

    public String getInsuranceUrduName() {
        return insuranceUrduName;
    }

    public Boolean getIsInsured() {
        return isInsured;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public void setCasepartyID(Integer casepartyID) {
        this.casepartyID = casepartyID;
    }

    public void setInsuranceArabicName(String insuranceArabicName) {
        this.insuranceArabicName = insuranceArabicName;
    }

    public void setInsuranceCompanyID(Integer insuranceCompanyID) {
        this.insuranceCompanyID = insuranceCompanyID;
    }

    public void setInsuranceEnglishName(String insuranceEnglishName) {
        this.insuranceEnglishName = insuranceEnglishName;
    }

    public void setInsuranceHindiName(String insuranceHindiName) {
        this.insuranceHindiName = insuranceHindiName;
    }

    public void setInsuranceTypeID(Integer insuranceTypeID) {
        this.insuranceTypeID = insuranceTypeID;
    }

    public void setInsuranceUrduName(String insuranceUrduName) {
        this.insuranceUrduName = insuranceUrduName;
    }

    public void setIsInsured(Boolean isInsured) {
        this.isInsured = isInsured;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

}
