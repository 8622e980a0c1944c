/*
 * Outer object Gson reads for an OTP check; the result sits under RMSVerifyOTPResult.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RMSVerifyOTPModel(
    @SerializedName("RMSVerifyOTPResult")
    val rmsVerifyOTPResult: RMSVerifyOTPResult
)
