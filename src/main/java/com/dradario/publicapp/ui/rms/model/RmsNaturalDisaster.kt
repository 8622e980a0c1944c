package com.dradario.publicapp.ui.rms.model

/**
 * PartyID and PartyId are separate properties that differ only in case, and each holds its own
 * value.
 */
data class RmsNaturalDisaster(
    val MobileUserID: String,
    val PartyID: Int,
    val PartyNo: Int,
    val RequestId: Int,
    val RequestNumber: String,
    val PartyId: Int,
    val IsRms: Boolean,
    val IsNormal: Boolean,
    val IsRejectCase: Boolean,
    val IsLoggedIn: Boolean,
)
