package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin types are non-null, yet Gson can still leave absent keys null.
 */
data class RMSQRCodeScanResult(
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("IsQRCodeScan")
    val IsQRCodeScan: Boolean,
    @SerializedName("Message")
    val Message: String
)
