package com.dradario.publicapp.ui.contactus.model

import com.google.gson.annotations.SerializedName

/** The user's cases (GetCasesByNationalId), as the add/update form, the anti-fraud form and the print screen read them. */
class GetCasesByNationalIdResult(
    @SerializedName("GetCasesByNationalIdResult")
    val data: CasesByNationalId
) {
    /** The print screen's name for the same cases. */
    val result: CasesByNationalId get() = data
}

class CasesByNationalId(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Data")
    val data: List<OptionItem>?
) {
    /** The anti-fraud form's and the print screen's name for the same list. */
    val cases: List<OptionItem> get() = data.orEmpty()

    /** The print screen's name for the code (0: the cases are listed). */
    val errorCode: Int get() = code
}

/** One of the user's cases: its number and the accident's type. */
class OptionItem(
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("AccidentType")
    val accidentType: Int
)
