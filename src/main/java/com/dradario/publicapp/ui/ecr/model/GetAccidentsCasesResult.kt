/*
 * Same shape as GetAccidents without TotalRecords but with a Message field; GetAccidentsResponse
 * holds it as its payload.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetAccidentsCasesResult(
    @SerializedName("Accidents") val accidents: List<Accidents>,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String
)
