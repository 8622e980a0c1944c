/*
 * Gson model for one case type: a type ID, a separate case type ID, and names in Arabic, English,
 * Hindi and Urdu. @SerializedName fixes each JSON key, and @Expose includes each field under
 * Gson's expose-only mode. No field has a default, so any key missing from the JSON leaves its
 * field null.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CRCaseType {

    /**
     * Boxed Integer; null when "CRTypeID" is absent, and unboxing that null throws.
     */
    @SerializedName("CRTypeID")
    @Expose
    private Integer cRTypeID;
    @SerializedName("CRTypeArabicName")
    @Expose
    private String cRTypeArabicName;
    @SerializedName("CRTypeEnglishName")
    @Expose
    private String cRTypeEnglishName;
    @SerializedName("CRTypeHindiName")
    @Expose
    private String cRTypeHindiName;
    @SerializedName("CRTypeUrduName")
    @Expose
    private String cRTypeUrduName;
    /**
     * The JSON key "CaseTypeId" differs in case from the field name caseTypeID. Gson matches the
     * annotated string exactly, so the payload must spell it "CaseTypeId".
     */
    @SerializedName("CaseTypeId")
    @Expose
    private Integer caseTypeID;

    public Integer getCaseTypeID() {
        return caseTypeID;
    }

    public void setCaseTypeID(Integer caseTypeID) {
        this.caseTypeID = caseTypeID;
    }


    public Integer getCRTypeID() {
        return cRTypeID;
    }

    public void setCRTypeID(Integer cRTypeID) {
        this.cRTypeID = cRTypeID;
    }

    public String getCRTypeArabicName() {
        return cRTypeArabicName;
    }

    public void setCRTypeArabicName(String cRTypeArabicName) {
        this.cRTypeArabicName = cRTypeArabicName;
    }

    public String getCRTypeEnglishName() {
        return cRTypeEnglishName;
    }

    public void setCRTypeEnglishName(String cRTypeEnglishName) {
        this.cRTypeEnglishName = cRTypeEnglishName;
    }

    public String getCRTypeHindiName() {
        return cRTypeHindiName;
    }

    public void setCRTypeHindiName(String cRTypeHindiName) {
        this.cRTypeHindiName = cRTypeHindiName;
    }

    public String getCRTypeUrduName() {
        return cRTypeUrduName;
    }

    public void setCRTypeUrduName(String cRTypeUrduName) {
        this.cRTypeUrduName = cRTypeUrduName;
    }

}
