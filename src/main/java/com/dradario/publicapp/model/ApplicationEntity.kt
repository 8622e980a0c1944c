/*
 * Holds a set of nullable text values that Gson fills from a JSON object, each property bound to
 * the key in its SerializedName annotation rather than to its own name. A key absent from the JSON
 * leaves its property null, so readers must handle null for every field.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Property names need not match the keys: the "Saaed" key lands in saaedDescription.
 */
data class ApplicationEntity(
    @SerializedName("AccidentReport")
    val accidentReport: String?,
    @SerializedName("Claims")
    val claims: String?,
    @SerializedName("ClaimRecord")
    val claimRecord: String?,
    @SerializedName("DamageAssessment")
    val damageAssessment: String?,
    @SerializedName("MyVehicles")
    val myVehicles: String?,
    @SerializedName("MyAccidents")
    val myAccidents: String?,
    @SerializedName("Objections")
    val objections: String?,
    @SerializedName("InsuranceDiscountEligiBility")
    val insuranceDiscountEligiBility: String?,
    @SerializedName("PrintingFormsAndReceipts")
    val printingFormsAndReceipts: String?,
    @SerializedName("ComplaintAndSuggestion")
    val complaintAndSuggestion: String?,
    @SerializedName("AntiFraud")
    val antiFraud: String?,
    @SerializedName("AddingAndUpdate")
    val addingAndUpdate: String?,
    @SerializedName("Makshof")
    val makshof: String?,
    @SerializedName("InquireAboutRequest")
    val inquireAboutRequest: String?,
    @SerializedName("makshufDescription")
    val makshufDescription: String?,
    @SerializedName("Saaed")
    val saaedDescription: String?
)
