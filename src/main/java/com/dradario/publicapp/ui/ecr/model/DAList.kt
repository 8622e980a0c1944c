/*
 * Gson maps one case row onto this class, binding each property to its annotated JSON key. It has
 * the same fields as DashBoardDataList, except that RNum takes the place of TotalRecords.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class DAList(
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
    @SerializedName("RNum")
    val rNum: Int,
    @SerializedName("IsClaimSubmitted")
    val isClaimSubmitted: Boolean
)
