/*
 * Gson model of an email OTP verification reply: status codes, error and message text and a
 * session timeout in minutes, with every field nullable and defaulting to null.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class EmailVerifyOTPResult(
    @SerializedName("Status")
    val status: Int? = null,
    @SerializedName("ErrorDescription")
    val errorDescription: String? = null,
    @SerializedName("CRNumber")
    val cRNumber: Any? = null,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("SessionTimeOutinMinute")
    val sessionTimeOutinMinute: Int? = null,
    @SerializedName("IsError")
    val isError: Int? = null,
    @SerializedName("OTPStatus")
    val oTPStatus: Int? = null,
    @SerializedName("ECRIdealTime")
    val eCRIdealTime: Int? = null
)
