package lc

import com.google.gson.annotations.SerializedName

/** The reply of GetCasesByNationalId, holding the user's cases. */
class CasesByNationalIdResult(@SerializedName("GetCasesByNationalIdResult") val result: cases.CasesByNationalIdResult)
