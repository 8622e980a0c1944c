/*
 * Gson maps the QR code scan reply onto these fields; a key absent from the JSON still leaves its
 * non-null field null or zero.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RMSQRCodeScanResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("IsQRCodeScan")
    val isQRCodeScan: Boolean,
    @SerializedName("Message")
    val message: String
)
