/*
 * Gson wrapper for the VerifyEmailAddressResult object, which carries the status and OTP timer.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class VerifyEmailSendOtpResponse(
    @SerializedName("VerifyEmailAddressResult")
    val verifyEmailAddressResult: VerifyEmailAddressResult? = null
)
