package ecrdata

import com.google.gson.annotations.SerializedName

/**
 * Reply to GetCaseDetails for an NRN case: status 0 means the case can be opened at its repair
 * link.
 */
data class CaseDetailsResponse(
    @SerializedName("GetCaseDetailsResult")
    val result: CaseDetailsResult? = null,
)

data class CaseDetailsResult(
    @SerializedName("Status")
    val status: Int = 0,
)

/** Reply to SubmitNrnCaseSelection, with the same status as GetCaseDetails. */
data class NrnCaseSelectionResponse(
    @SerializedName("SubmitNrnCaseSelectionResult")
    val result: CaseDetailsResult? = null,
)
