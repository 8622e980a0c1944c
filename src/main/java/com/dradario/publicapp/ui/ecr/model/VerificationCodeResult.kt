/*
 * Carries a verification-code reply parsed by Gson, with each capitalised JSON key mapped onto a
 * property.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Any key absent from the JSON leaves its property null, so callers must null-check each one;
 * IsError arrives as an Int, not a Boolean.
 */
data class VerificationCodeResult(
    @SerializedName("ChannelType")
    val channelType: Int?,
    @SerializedName("ECRRegistrationId")
    val registrationId: Int?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("ErrorDescription")
    val errorDescription: String?,
    @SerializedName("IsEmailVerified")
    val isEmailVerified: Boolean?,
    @SerializedName("IsError")
    val isError: Int?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("MobileNumber")
    val mobileNumber: String?,
    @SerializedName("OTPTimer")
    val otpTimer: Int?,
    @SerializedName("Status")
    val status: Int?
)
