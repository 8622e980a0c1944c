/*
 * Gson wrapper that maps the "RMSQRCodeScanResult" key to its typed result.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class QRCodeScanStatusResponse(
    @SerializedName("RMSQRCodeScanResult") val rmsqrCodeScanResult: RMSQRCodeScanResult
)
