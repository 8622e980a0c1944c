/*
 * Gson-mapped reply to sending a verification code; the error state arrives as an Int rather than
 * a Boolean, beside text fields.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class SendVerificationCodeResult(
    @SerializedName("Data")
    val data: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String
)
