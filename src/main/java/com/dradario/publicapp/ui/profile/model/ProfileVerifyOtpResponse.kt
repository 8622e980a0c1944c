/*
 * Gson wrapper for the EmailVerifyOTPResult JSON object, null when that key is absent.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class ProfileVerifyOtpResponse(
    @SerializedName("EmailVerifyOTPResult")
    val emailVerifyOTPResult: EmailVerifyOTPResult? = null
)
