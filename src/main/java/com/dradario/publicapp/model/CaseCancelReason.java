/*
 * Gson model for a case cancellation reason, holding an ID and the reason text in Arabic, English,
 * Urdu and Hindi under exposed JSON keys. Missing keys leave fields null.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaseCancelReason {

    @SerializedName("ReasonId")
    @Expose
    private Integer reasonId;
    @SerializedName("ReasonArabicName")
    @Expose
    private String reasonArabicName;
    /**
     * The key "ReasonEnglish" has no "Name" suffix, unlike "ReasonArabicName", and Gson needs that
     * exact spelling.
     */
    @SerializedName("ReasonEnglish")
    @Expose
    private String reasonEnglish;
    /**
     * Capitalised fields let the setters assign without this; the parameter name differs by case.
     */
    @SerializedName("ReasonUrdu")
    @Expose
    private String ReasonUrdu;
    @SerializedName("ReasonHindi")
    @Expose
    private String ReasonHindi;

    public String getReasonArabicName() {
        return reasonArabicName;
    }

    public void setReasonArabicName(String reasonArabicName) {
        this.reasonArabicName = reasonArabicName;
    }

    public String getReasonEnglish() {
        return reasonEnglish;
    }

    public void setReasonEnglish(String reasonEnglish) {
        this.reasonEnglish = reasonEnglish;
    }

    /**
     * Boxed Integer; null if "ReasonId" is absent, so unboxing it throws.
     */
    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonUrdu() {
        return ReasonUrdu;
    }

    public void setReasonUrdu(String reasonUrdu) {
        ReasonUrdu = reasonUrdu;
    }

    public String getReasonHindi() {
        return ReasonHindi;
    }

    public void setReasonHindi(String reasonHindi) {
        ReasonHindi = reasonHindi;
    }

}
