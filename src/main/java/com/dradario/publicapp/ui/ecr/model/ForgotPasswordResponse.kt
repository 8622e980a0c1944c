/*
 * Wrapper that Gson fills by mapping the ECRForgotPasswordResult object in the JSON into a
 * VerificationCodeResult.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordResponse(
    @SerializedName("ECRForgotPasswordResult")
    val verificationCodeResult: VerificationCodeResult
)
