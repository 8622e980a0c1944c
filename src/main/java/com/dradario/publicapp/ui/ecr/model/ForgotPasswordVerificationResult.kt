/*
 * Flat outcome of a forgot-password OTP check, decoded by Gson from the EmailVerifyOTPResult
 * object wrapped by ForgotPasswordVerificationResponse. Status, OTP status, both timeout values
 * and the error flag all arrive as Int rather than Boolean, so callers compare them to numbers.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordVerificationResult(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("OTPStatus")
    val otpStatus: Int,
    @SerializedName("ECRIdealTime")
    val ecrIdealTime: Int,
    @SerializedName("SessionTimeOutinMinute")
    val sessionTimeOutinMinute: Int,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("CRNumber")
    val crNumber: String,
    @SerializedName("ErrorDescription")
    val errDescription: String
)
