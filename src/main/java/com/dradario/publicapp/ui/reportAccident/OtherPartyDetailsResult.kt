package com.dradario.publicapp.ui.reportAccident

import com.google.gson.annotations.SerializedName

/**
 * Whether the other parties' plates (GetOtherPartyDetails) are in an accident reported already: if so, its case or
 * request number, with the extra information shown beside it.
 */
data class OtherPartyDetailsResult(
    @SerializedName("IsAlreadyReported") val isAlreadyReported: Boolean?,
    @SerializedName("HasCaseNumber") val hasCaseNumber: Boolean?,
    @SerializedName("IsRequestNumber") val isRequestNumber: Boolean?,
    @SerializedName("CaseNumber") val caseNumber: String?,
    @SerializedName("Message") val message: String?,
    @SerializedName("ExtraInfo") val extraInfo: String?
) {
    // the same answers under the names the RMS vehicle policy screen reads
    val exists get() = isAlreadyReported
    val hasCase get() = hasCaseNumber
    val isRequest get() = isRequestNumber
    val referenceNumber get() = caseNumber
    val encodedReference get() = extraInfo
}
