/*
 * Holds the payload of a QR code validation reply, with Gson mapping each field from the JSON key
 * named in its SerializedName annotation.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class ValidateQRCodeEntity(
    @SerializedName("QRCodeStatus") val qrCodeStatus: Int,
    @SerializedName("RequestID") val requestID: String,
    @SerializedName("RequestNumber") val requestNumber: String,
    @SerializedName("MobileUserId") val mobileUserId: String,
    @SerializedName("PartyID") val partyID: Int,
    @SerializedName("PartyNo") val partyNo: Int
)
