/*
 * Gson model for one document type: an ID plus names in Arabic, English, Hindi and Urdu.
 * @SerializedName gives each JSON key verbatim and @Expose includes every field. Missing keys
 * leave fields null, and this class does not implement Serializable.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CRDocumentMaster {

    /**
     * Boxed Integer, so an absent "CRDocumentID" is null rather than 0.
     */
    @SerializedName("CRDocumentID")
    @Expose
    private Integer cRDocumentID;
    @SerializedName("DocumentArabicName")
    @Expose
    private String documentArabicName;
    @SerializedName("DocumentEnglishName")
    @Expose
    private String documentEnglishName;
    @SerializedName("DocumentHindiName")
    @Expose
    private String documentHindiName;
    @SerializedName("DocumentUrduName")
    @Expose
    private String documentUrduName;

    /**
     * Returns the boxed value as is; callers unboxing to int must handle null.
     */
    public Integer getCRDocumentID() {
        return cRDocumentID;
    }

    public void setCRDocumentID(Integer cRDocumentID) {
        this.cRDocumentID = cRDocumentID;
    }

    public String getDocumentArabicName() {
        return documentArabicName;
    }

    public void setDocumentArabicName(String documentArabicName) {
        this.documentArabicName = documentArabicName;
    }

    public String getDocumentEnglishName() {
        return documentEnglishName;
    }

    public void setDocumentEnglishName(String documentEnglishName) {
        this.documentEnglishName = documentEnglishName;
    }

    public String getDocumentHindiName() {
        return documentHindiName;
    }

    public void setDocumentHindiName(String documentHindiName) {
        this.documentHindiName = documentHindiName;
    }

    public String getDocumentUrduName() {
        return documentUrduName;
    }

    public void setDocumentUrduName(String documentUrduName) {
        this.documentUrduName = documentUrduName;
    }

}
