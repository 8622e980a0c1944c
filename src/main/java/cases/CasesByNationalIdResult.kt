package cases

import com.google.gson.annotations.SerializedName

/** The user's cases (GetCasesByNationalId): errorCode 0 with the cases, or the server's message. */
class CasesByNationalIdResult(
    @SerializedName("ErrorCode") val errorCode: Int,
    @SerializedName("Message") val message: String?,
    @SerializedName("Cases") val cases: List<CaseItem>,
)

/** One of the user's cases, by its number. */
class CaseItem(@SerializedName("CaseNumber") val caseNumber: String)
