/*
 * Gson-mapped liability response: an integer error flag and message, plus a case number, liability
 * status, percentage and request stage ID; the error description, case number, status and stage ID
 * may be null.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class GetRMSLiabilityResult(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String?,
    @SerializedName("CaseNumber") val caseNumber: String?,
    @SerializedName("LiabilityStatus") val liabilityStatus: Int?,
    @SerializedName("LiabilityPercentage") val liabilityPercentage: Int,
    @SerializedName("RequestStageID") val requestStageID: Int?)
