/*
 * Gson model bundling a case's transfer status and case number with its detail, history list and
 * surveyor details. The JSON key AccidentDetail maps to a ClaimCaseEntity.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AccidentEntity(
    @SerializedName("TransferStatus") val transferStatus: String,
    @SerializedName("CaseNumber") val caseNumber: String,
    @SerializedName("AccidentDetail") val accidentDetail: ClaimCaseEntity,
    @SerializedName("CaseHistory") val caseHistory: List<CaseHistory>,
    @SerializedName("SurveyorDetails") val surveyorDetails: SurveyorDetails
)
