/*
 * Gson wrapper whose one field unwraps the GetDACaseDetailsResult JSON object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetDACaseDetailsModel(
    @SerializedName("GetDACaseDetailsResult")
    val getDaCaseDetailsResult: GetDACaseDetailsResult,
)
