/*
 * Gson model for an accidents listing that pairs an integer error flag and its description with a
 * record total and the Accidents entries.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetAccidents(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("TotalRecords") val totalRecords: Int,
    @SerializedName("Accidents") val accidents: List<Accidents>
)
