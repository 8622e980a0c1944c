/*
 * Gson-mapped server reply with an integer IsError flag, an optional Message and ErrorDescription,
 * and a string Data payload.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class VerificationCodeResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String?,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Data")
    val data: String?
)
