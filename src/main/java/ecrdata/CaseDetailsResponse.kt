package ecrdata

import com.google.gson.annotations.SerializedName

/**
 * Reply to GetCaseDetails for an NRN case: status 0 means the case can be opened at its repair
 * link.
 */
data class CaseDetailsResponse(
    @SerializedName("GetCaseDetailsResult")
    val result: CaseDetailsResult? = null,
) {
    /** The same reply as the claim list's NRN action reads it. */
    val details: CaseDetailsResult? get() = result
}

data class CaseDetailsResult(
    @SerializedName("Status")
    val status: Int = 0,
) {
    /** Whether the case can be opened at its repair link (status 0). */
    fun openCase(): Boolean = status == 0
}

/** Reply to SubmitNrnCaseSelection, with the same status as GetCaseDetails. */
data class NrnCaseSelectionResponse(
    @SerializedName("SubmitNrnCaseSelectionResult")
    val result: CaseDetailsResult? = null,
)
