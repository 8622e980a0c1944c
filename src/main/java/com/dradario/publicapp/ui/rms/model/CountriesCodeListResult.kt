/*
 * Gson country code list response: error flag, message, error description and a list of
 * CountryEntity.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class CountriesCodeListResult(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("Entity") val entity: List<CountryEntity>
)
