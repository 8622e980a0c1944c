package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * PartyID (partyID) and PartyId are separate properties that differ only in case, and each holds
 * its own value.
 */
data class RmsNaturalDisaster(
    @SerializedName("MobileUserID") val mobileUserID: String,
    @SerializedName("PartyID") val partyID: Int,
    @SerializedName("PartyNo") val partyNo: Int,
    @SerializedName("RequestId") val requestId: Int,
    @SerializedName("RequestNumber") val requestNumber: String,
    val PartyId: Int,
    val IsRms: Boolean,
    @SerializedName("IsNormal") val isNormal: Boolean,
    @SerializedName("IsRejectCase") val isRejectCase: Boolean,
    val IsLoggedIn: Boolean,
)
