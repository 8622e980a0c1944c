/*
 * Gson fills this response holder by matching each property to the JSON key named in its
 * annotation.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ClaimsData(
    @SerializedName("Claims")
    val claims: List<Claims>,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
