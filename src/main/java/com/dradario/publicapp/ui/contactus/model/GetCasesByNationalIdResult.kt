package com.dradario.publicapp.ui.contactus.model

import com.google.gson.annotations.SerializedName

/** The user's cases (GetCasesByNationalId), as the add/update form and the anti-fraud form read them. */
class GetCasesByNationalIdResult(
    @SerializedName("GetCasesByNationalIdResult")
    val data: CasesByNationalId
)

class CasesByNationalId(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Data")
    val data: List<OptionItem>?
) {
    /** The anti-fraud form's name for the same list. */
    val cases: List<OptionItem> get() = data.orEmpty()
}

/** One of the user's cases: its number and the accident's type. */
class OptionItem(
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("AccidentType")
    val accidentType: Int
)
