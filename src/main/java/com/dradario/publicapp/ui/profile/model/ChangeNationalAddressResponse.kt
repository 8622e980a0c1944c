/*
 * Gson wrapper whose single field is read from the JSON key ECRChangeMobileResult.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class ChangeNationalAddressResponse(
    @SerializedName("ECRChangeMobileResult")
    val nationalAddressResult: NationalAddressResult
)
