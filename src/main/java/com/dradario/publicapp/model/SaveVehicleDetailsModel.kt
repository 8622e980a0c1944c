/*
 * Outer wrapper whose only field is the nested SaveVehicleDetailsResult under its JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SaveVehicleDetailsModel(
    @SerializedName("SaveVehicleDetailsResult")
    val saveVehicleDetailsResult: SaveVehicleDetailsResult
)
