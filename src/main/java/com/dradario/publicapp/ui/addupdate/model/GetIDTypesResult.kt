/*
 * Gson wrapper that maps the "GetCasesByNationalIdResult" key onto a GetIDTypes value.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

class GetIDTypesResult(
    @SerializedName("GetCasesByNationalIdResult")
    val getIDTypeResult: GetIDTypes,
)
