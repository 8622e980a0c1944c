/*
 * Gson model for one bank entry, with names in Arabic, English, Hindi and Urdu, a creation date,
 * who inserted it, an ID and a status. Each @SerializedName gives the exact JSON key for its
 * field. @Expose includes the field when Gson is built to skip unexposed fields. Serializable lets
 * instances go through Java serialization.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bank implements Serializable {

    /**
     * Kept as the raw JSON string; this class does no date parsing.
     */
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("InsertedBy")
    @Expose
    private String insertedBy;
    /**
     * Boxed Integer, so a missing or null "CRBankID" reads back as null; unboxing it to int then
     * throws.
     */
    @SerializedName("CRBankID")
    @Expose
    private Integer cRBankID;
    @SerializedName("CRBankArabicName")
    @Expose
    private String cRBankArabicName;
    @SerializedName("CRBankEnglishName")
    @Expose
    private String cRBankEnglishName;
    @SerializedName("CRBankHindiName")
    @Expose
    private String cRBankHindiName;
    @SerializedName("CRBankUrduName")
    @Expose
    private String cRBankUrduName;
    /**
     * Boxed Boolean with the same null case: an absent "Status" stays null rather than false.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getInsertedBy() {
        return insertedBy;
    }

    public void setInsertedBy(String insertedBy) {
        this.insertedBy = insertedBy;
    }

    public Integer getCRBankID() {
        return cRBankID;
    }

    public void setCRBankID(Integer cRBankID) {
        this.cRBankID = cRBankID;
    }

    public String getCRBankArabicName() {
        return cRBankArabicName;
    }

    public void setCRBankArabicName(String cRBankArabicName) {
        this.cRBankArabicName = cRBankArabicName;
    }

    public String getCRBankEnglishName() {
        return cRBankEnglishName;
    }

    public void setCRBankEnglishName(String cRBankEnglishName) {
        this.cRBankEnglishName = cRBankEnglishName;
    }

    public String getCRBankHindiName() {
        return cRBankHindiName;
    }

    public void setCRBankHindiName(String cRBankHindiName) {
        this.cRBankHindiName = cRBankHindiName;
    }

    public String getCRBankUrduName() {
        return cRBankUrduName;
    }

    public void setCRBankUrduName(String cRBankUrduName) {
        this.cRBankUrduName = cRBankUrduName;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
