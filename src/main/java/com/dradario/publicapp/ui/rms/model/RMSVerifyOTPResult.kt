package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * MobileUserId is the only nullable field, so callers must handle its absence.
 */
data class RMSVerifyOTPResult(
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("MobileUserId")
    val MobileUserId: String?
)
