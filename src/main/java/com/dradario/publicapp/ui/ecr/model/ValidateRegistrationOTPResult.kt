/*
 * Gson fills this with a registration OTP check reply: error text, an integer error flag, a
 * message and an integer status.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ValidateRegistrationOTPResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,

    @SerializedName("IsError")
    val isError: Int,

    @SerializedName("Message")
    val message: String,

    @SerializedName("Status")
    val status: Int
)
