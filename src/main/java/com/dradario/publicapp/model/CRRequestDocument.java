/*
 * Gson model for one document tied to a request. It carries the request and document IDs, a claim
 * reference number, names in four languages, a document path, a thumbnail path, a format type, a
 * Base64DocumentPath string, and the flags isChecked, isAttched and isLocal. Every field, the
 * flags included, has a @SerializedName key and @Expose, so the flags are read and written as JSON
 * too. The flag accessors use getis/setis names rather than JavaBean is/set names. Serializable,
 * so instances can go through Java serialization.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CRRequestDocument implements Serializable {

    @SerializedName("CRRequestDocumentID")
    @Expose
    private Integer cRRequestDocumentID;
    @SerializedName("CRRequestID")
    @Expose
    private Integer cRRequestID;
    @SerializedName("ClaimReferenceNumber")
    @Expose
    private String claimReferenceNumber;
    /**
     * Defaults to 0 through the field initializer, which runs because the class has an implicit
     * no-arg constructor. A missing "CRDocumentID" key therefore leaves 0. An explicit JSON null
     * overwrites it with null, since Gson sets null on boxed fields.
     */
    @SerializedName("CRDocumentID")
    @Expose
    private Integer cRDocumentID=0;
    @SerializedName("DocumentArabicName")
    @Expose
    private String documentArabicName;
    @SerializedName("DocumentEnglishName")
    @Expose
    private String documentEnglishName;
    @SerializedName("DocumentUrduName")
    @Expose
    private String documentUrduName;
    @SerializedName("DocumentHindiName")
    @Expose
    private String documentHindiName;
    @SerializedName("CRDocumentPath")
    @Expose
    private String cRDocumentPath;
    @SerializedName("ThumbnailDocumentPath")
    @Expose
    private String thumbnailDocumentPath;
    /**
     * Boxed Integer with no defined meaning in this class; null when the key is absent.
     */
    @SerializedName("DocumentFormatType")
    @Expose
    private Integer documentFormatType;
    @SerializedName("Base64DocumentPath")
    @Expose
    private String base64DocumentPath;
    /**
     * Primitive boolean: Gson skips a JSON null for primitives, so both a missing key and null
     * leave false.
     */
    @SerializedName("isChecked")
    @Expose
    private boolean isChecked=false;
    /**
     * The JSON key is spelled "isAttched" to match the field, and the payload must use that exact
     * spelling.
     */
    @SerializedName("isAttched")
    @Expose
    private boolean isAttched=false;

    /**
     * No initializer, but as a primitive it still defaults to false.
     */
    @SerializedName("isLocal")
    @Expose
    private boolean isLocal;

    public boolean getisLocal() {
        return isLocal;
    }

    public void setisLocal(boolean local) {
        // The parameter name local differs from the field, so the assignment needs no this.
        isLocal = local;
    }

    public boolean getisChecked() {
        return isChecked;
    }

    public void setisChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public boolean getisAttched() {
        return isAttched;
    }

    public void setisAttched(boolean isAttched) {
        this.isAttched = isAttched;
    }


    public Integer getCRRequestDocumentID() {
        return cRRequestDocumentID;
    }

    public void setCRRequestDocumentID(Integer cRRequestDocumentID) {
        this.cRRequestDocumentID = cRRequestDocumentID;
    }

    public Integer getCRRequestID() {
        return cRRequestID;
    }

    public void setCRRequestID(Integer cRRequestID) {
        this.cRRequestID = cRRequestID;
    }

    public String getClaimReferenceNumber() {
        return claimReferenceNumber;
    }

    public void setClaimReferenceNumber(String claimReferenceNumber) {
        this.claimReferenceNumber = claimReferenceNumber;
    }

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

    public String getCRDocumentPath() {
        return cRDocumentPath;
    }

    public void setCRDocumentPath(String cRDocumentPath) {
        this.cRDocumentPath = cRDocumentPath;
    }

    public String getThumbnailDocumentPath() {
        return thumbnailDocumentPath;
    }

    public void setThumbnailDocumentPath(String thumbnailDocumentPath) {
        this.thumbnailDocumentPath = thumbnailDocumentPath;
    }

    public Integer getDocumentFormatType() {
        return documentFormatType;
    }

    public void setDocumentFormatType(Integer documentFormatType) {
        this.documentFormatType = documentFormatType;
    }

    public String getBase64DocumentPath() {
        return base64DocumentPath;
    }

    public void setBase64DocumentPath(String base64DocumentPath) {
        this.base64DocumentPath = base64DocumentPath;
    }

    public String getDocumentUrduName() {
        return documentUrduName;
    }

    public void setDocumentUrduName(String documentUrduName) {
        this.documentUrduName = documentUrduName;
    }

    public String getDocumentHindiName() {
        return documentHindiName;
    }

    public void setDocumentHindiName(String documentHindiName) {
        this.documentHindiName = documentHindiName;
    }
}
