/*
 * Holds one party type as Gson decodes it: an integer ID and its name in Arabic, English, Hindi
 * and Urdu, each under its own JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class PartyTypeList(
    @SerializedName("PartyTypeArabic")
    val partyTypeArabic: String,
    @SerializedName("PartyTypeEnglish")
    val partyTypeEnglish: String,
    @SerializedName("PartyTypeHindi")
    val partyTypeHindi: String,
    @SerializedName("PartyTypeUrdu")
    val partyTypeUrdu: String,
    @SerializedName("PartyTypeID")
    val partyTypeID: Int
)
