/*
 * Gson root object wrapping CountriesCodeListResult under its own JSON key.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class CountryCodeListingModel(
    @SerializedName("CountriesCodeListResult") val countriesCodeListResult: CountriesCodeListResult
)
