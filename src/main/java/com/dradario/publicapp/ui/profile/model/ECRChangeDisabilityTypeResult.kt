/*
 * Gson wrapper that reads the ECRChangeDisabilityTypeResult JSON object into an
 * ECRChangeDisabilityType.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class ECRChangeDisabilityTypeResult(
    @SerializedName("ECRChangeDisabilityTypeResult")
    val ECRChangeDisabilityTypeResult: ECRChangeDisabilityType
)
