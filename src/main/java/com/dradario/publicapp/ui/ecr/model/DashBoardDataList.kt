/*
 * Gson maps one dashboard entry onto this class, binding each property to its annotated JSON key.
 * The fields match DAList, except that TotalRecords appears here in place of RNum.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class DashBoardDataList(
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
