/*
 * Gson-mapped record of one party's QR code request, holding the request and QR code identifiers,
 * the user and party identity, and status numbers. requestId, requestNumber and partyID are var,
 * so they can be reassigned after parsing.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class QRNumericCodeEntity(
    @SerializedName("RequestId")
    var requestId: String?,
    @SerializedName("QRCodeImageStream")
    val qrCodeImageStream: String?,
    @SerializedName("QRCodeNumber")
    val qrCodeNumber: String?,
    @SerializedName("RequestNumber")
    var requestNumber: String?,
    @SerializedName("MobileUserID")
    val mobileUserID: String,
    @SerializedName("PartyID")
    var partyID: String,
    @SerializedName("PartyNo")
    val partyNo: Int,
    @SerializedName("QRCodeStatus")
    val qrCodeStatus: Int,
    @SerializedName("IsMandaroryInApp")
    val isMandaroryInApp: Boolean = false
)
