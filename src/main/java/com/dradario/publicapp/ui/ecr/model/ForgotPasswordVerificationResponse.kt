/*
 * Wrapper that Gson decodes from a response whose EmailVerifyOTPResult object carries the
 * forgot-password verification outcome.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordVerificationResponse(
    @SerializedName("EmailVerifyOTPResult")
    val forgotPasswordVerification: ForgotPasswordVerificationResult
)
