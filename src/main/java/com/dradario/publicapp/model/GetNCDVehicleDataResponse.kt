/*
 * Gson wrapper; @field: targets the backing field so Gson applies the GetNCDVehicleDataResult key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class GetNCDVehicleDataResponse(
    @field:SerializedName("GetNCDVehicleDataResult")
    val getNCDVehicleDataResult: GetNCDVehicleDataResult,
)
