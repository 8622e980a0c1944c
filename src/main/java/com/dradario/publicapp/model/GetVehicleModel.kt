/*
 * Outer JSON envelope whose only key, GetVehicleListResult, holds the list result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleModel(
    @SerializedName("GetVehicleListResult")
    val getVehicleListResult: GetVehicleListResult?
)
