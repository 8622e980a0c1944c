package com.dradario.publicapp.ui.rms.model

/**
 * MobileUserId is a String here but an Int in VerifyCurrentResult.
 */
data class ValidateQRCodeEntity(
    val QRCodeStatus: Int,
    val RequestID: String,
    val RequestNumber: String,
    val MobileUserId: String,
    val PartyID: Int,
    val PartyNo: Int
)
