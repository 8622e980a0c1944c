/*
 * Describes one claim record as Gson reads it from JSON, with each property bound to its server
 * key by @SerializedName.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * This data class has no Parcelable support. Gson fills it by reflection, so a key missing from
 * the JSON leaves its property at 0, false or null, even though the Kotlin types are non-null.
 */
data class Claims(
    @SerializedName("AssessmentCost")
    val assessmentCost: Double,
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("DACaseID")
    val dACaseID: Int,
    @SerializedName("DACaseNumber")
    val dACaseNumber: String,
    @SerializedName("ICName")
    val iCName: String,
    @SerializedName("IsClaimSubmitted")
    val isClaimSubmitted: Boolean,
    @SerializedName("IsDAPending")
    val isDAPending: Boolean,
    @SerializedName("LiabilityPercentage")
    val liabilityPercentage: Int,
    @SerializedName("OwnerName")
    val ownerName: String,
    @SerializedName("PlateNo")
    val plateNo: String,
    @SerializedName("PolicyNo")
    val policyNo: String,
    @SerializedName("PolicyType")
    val policyType: String,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
