/*
 * Gson-mapped record of one claim stage, giving stage and status both as numeric IDs and as
 * strings, with the stage date kept as unparsed text.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class Stages(
    @SerializedName("CRStageDate")
    val cRStageDate: String,
    @SerializedName("CRStageID")
    val cRStageID: Int,
    @SerializedName("CRStatusID")
    val cRStatusID: Int,
    @SerializedName("ClaimStage")
    val claimStage: String,
    @SerializedName("ClaimStatus")
    val claimStatus: String,
    @SerializedName("NajmCaseNo")
    val najmCaseNo: String
)
