/*
 * Outcome of an OTP check; only mobileUserId is nullable, so callers must handle it missing,
 * though Gson can also leave the other fields null.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RMSVerifyOTPResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("MobileUserId")
    val mobileUserId: String?
)
