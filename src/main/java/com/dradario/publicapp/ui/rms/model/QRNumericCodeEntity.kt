package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class QRNumericCodeEntity(
    @SerializedName("RequestId")
    var RequestId: String?,
    @SerializedName("QRCodeImageStream")
    val QRCodeImageStream: String?,
    @SerializedName("QRCodeNumber")
    val QRCodeNumber: String?,
    @SerializedName("RequestNumber")
    var RequestNumber: String?,
    @SerializedName("MobileUserID")
    val MobileUserID: String,
    @SerializedName("PartyID")
    var PartyID: String,
    @SerializedName("PartyNo")
    val PartyNo: Int,
    @SerializedName("QRCodeStatus")
    val QRCodeStatus: Int,
    @SerializedName("IsMandaroryInApp")
    val IsMandaroryInApp: Boolean = false
)
