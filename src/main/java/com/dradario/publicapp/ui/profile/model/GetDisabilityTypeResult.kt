/*
 * Gson wrapper that unpacks the GetDisabilityTypeResult JSON key into a GetDisabilityType value.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class GetDisabilityTypeResult(
    @SerializedName("GetDisabilityTypeResult")
    val getDisabilityTypeResult: GetDisabilityType
)
