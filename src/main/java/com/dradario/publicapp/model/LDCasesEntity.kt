/*
 * Holds one case record parsed from JSON by Gson, with each property bound to the exact key named
 * in its @SerializedName annotation.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys case-sensitively, so the lowercase "isNajmCase" key must stay as written;
 * CaseRegisterationTime and LiabilityPercentage arrive as text for callers to parse.
 */
data class LDCasesEntity(

    @SerializedName("CaseNumber") val caseNumber : String,
    @SerializedName("CaseRegisterationTime") val caseRegisterationTime : String,
    @SerializedName("CaseAge") val caseAge : Int,
    @SerializedName("IsOwner") val isOwner : Boolean,
    @SerializedName("IsinDateRange") val isinDateRange : Boolean,
    @SerializedName("Description") val description : String,
    @SerializedName("PlateNo") val plateNo : String,
    @SerializedName("LiabilityPercentage") val liabilityPercentage : String,
    @SerializedName("isNajmCase") val isNajmCase : Boolean
)
