/*
 * Gson model of a verification result with status, error flag, message, OTP timer and channel;
 * every field defaults to null, so missing keys stay null.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

/**
 * MobileNumber and Email are typed Any, so Gson fills them with whatever JSON type arrives, such
 * as a string or map.
 */
data class VerifyEmailAddressResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String? = null,
    @SerializedName("Status")
    val status: Int? = null,
    @SerializedName("MobileNumber")
    val mobileNumber: Any? = null,
    @SerializedName("Email")
    val email: Any? = null,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("OTPTimer")
    val oTPTimer: Int? = null,
    @SerializedName("IsError")
    val isError: Int? = null,
    @SerializedName("ECRRegistrationId")
    val eCRRegistrationId: Int? = null,
    @SerializedName("Data")
    val data: String? = null,
    @SerializedName("ChannelType")
    val channelType: Int? = null,
    @SerializedName("IsEmailVerified")
    val isEmailVerified: Boolean? = null
)
