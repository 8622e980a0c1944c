/*
 * Outer envelope; if the GetEserviceVehicleListResult key is absent, getVehiclesResult stays null,
 * so callers must check it.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleResponse(@SerializedName("GetEserviceVehicleListResult") var getVehiclesResult: GetVehiclesResult?)
