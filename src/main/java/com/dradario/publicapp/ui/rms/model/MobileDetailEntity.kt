/*
 * Bundles a party's mobile number, country code and culture with its party and request
 * identifiers, mapped to JSON keys by Gson's SerializedName annotations.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class MobileDetailEntity(
    @SerializedName("CountryCode")
    val CountryCode: String,
    @SerializedName("Culture")
    val Culture: String,
    @SerializedName("MobileNumber")
    val MobileNumber: String,
    @SerializedName("PartyId")
    val PartyId: Int,
    @SerializedName("PartyNo")
    val PartyNo: Int,
    @SerializedName("RequestId")
    val RequestId: Int
)
