/*
 * Maps one JSON list item, matching each key in its SerializedName annotation: a case number,
 * DACaseID, DACaseNumber, plate number and a claim-submitted flag.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class PendingCRDataList(
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("DACaseID")
    val dACaseID: Int,
    @SerializedName("DACaseNumber")
    val dACaseNumber: String,
    @SerializedName("IsClaimSubmitted")
    val isClaimSubmitted: Boolean,
    @SerializedName("PlateNo")
    val plateNo: String
)
