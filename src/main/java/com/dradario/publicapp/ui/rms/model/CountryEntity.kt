/*
 * Gson country entry pairing a numeric id with its code string.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class CountryEntity(
    @SerializedName("CountryId") val CountryId: Int,
    @SerializedName("CountryCode") val CountryCode: String
)
