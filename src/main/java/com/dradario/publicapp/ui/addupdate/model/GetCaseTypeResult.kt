/*
 * Top-level wrapper that Gson fills from the "GetCasesByNationalIdResult" key.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

class GetCaseTypeResult(
    @SerializedName("GetCasesByNationalIdResult")
    val getCaseTypeResult: GetCaseType
)
