/*
 * Holds one insurance company entry of the kind MasterData lists: a numeric InsuranceID, the
 * company name in Arabic, English, Hindi and Urdu, and a Listorder number. Each field is bound by
 * @SerializedName to its JSON key and kept by @Expose.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsuranceCompany {

    @SerializedName("InsuranceArabicName")
    @Expose
    private String insuranceArabicName;
    @SerializedName("InsuranceEnglishName")
    @Expose
    private String insuranceEnglishName;
    @SerializedName("InsuranceHindiName")
    @Expose
    private String insuranceHindiName;
    /**
     * Integer rather than int, so a missing key leaves null instead of 0, and callers who unbox it
     * must check for null first.
     */
    @SerializedName("InsuranceID")
    @Expose
    private Integer insuranceID;
    @SerializedName("InsuranceUrduName")
    @Expose
    private String insuranceUrduName;
    /**
     * The JSON key is spelled Listorder with a lower-case o, and the field and accessors follow
     * that spelling; a key spelled ListOrder would not bind here.
     */
    @SerializedName("Listorder")
    @Expose
    private Integer listorder;

    public String getInsuranceArabicName() {
        return insuranceArabicName;
    }

    public void setInsuranceArabicName(String insuranceArabicName) {
        this.insuranceArabicName = insuranceArabicName;
    }

    public String getInsuranceEnglishName() {
        return insuranceEnglishName;
    }

    public void setInsuranceEnglishName(String insuranceEnglishName) {
        this.insuranceEnglishName = insuranceEnglishName;
    }

    public String getInsuranceHindiName() {
        return insuranceHindiName;
    }

    public void setInsuranceHindiName(String insuranceHindiName) {
        this.insuranceHindiName = insuranceHindiName;
    }

    public Integer getInsuranceID() {
        return insuranceID;
    }

    public void setInsuranceID(Integer insuranceID) {
        this.insuranceID = insuranceID;
    }

    public String getInsuranceUrduName() {
        return insuranceUrduName;
    }

    public void setInsuranceUrduName(String insuranceUrduName) {
        this.insuranceUrduName = insuranceUrduName;
    }

    public Integer getListorder() {
        return listorder;
    }

    public void setListorder(Integer listorder) {
        this.listorder = listorder;
    }

}
