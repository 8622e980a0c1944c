/*
 * Receives a Gson response whose public fields map to JSON keys by @SerializedName. Every scalar,
 * including IsSuccess, ErrorCode and ExpirationMinutes, is a string, so callers compare or parse
 * text rather than booleans or numbers.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CaseValidationDetails {

    @SerializedName("CityId")
    public String CityId;
    @SerializedName("CaseNumber")
    public String CaseNumber;
    @SerializedName("CaseInfoList")
    public List<CaseInfoModel> CaseInfoList;
    @SerializedName("ReportName")
    public String ReportName;
    /**
     * The PDF content stays a single string, and nothing in this class decodes it.
     */
    @SerializedName("PDFByteArray")
    public String PDFByteArray;
    @SerializedName("IsSuccess")
    public String IsSuccess;
    @SerializedName("ErrorCode")
    public String ErrorCode;
    @SerializedName("Message")
    public String Message;
    @SerializedName("IsCaseDamageImageExist")
    public String IsCaseDamageImageExist;
    @SerializedName("ExpirationMinutes")
    public String ExpirationMinutes;

}
