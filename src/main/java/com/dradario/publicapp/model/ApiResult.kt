/*
 * Gson-mapped response with an integer error flag, error text and CancelResultList entries.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ApiResult (
    @SerializedName("IsError") val isError: Int,
    @SerializedName("ErrorDescription") val ErrorDescription: String,
    @SerializedName("Data") val data: List<CancelResultList>
)
