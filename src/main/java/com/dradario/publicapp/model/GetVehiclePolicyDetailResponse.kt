/*
 * Gson fills the property only from a JSON key matching GetehiclePolicyDetailResult exactly.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehiclePolicyDetailResponse(
    @SerializedName("GetehiclePolicyDetailResult")
    var GetVehiclesResult: GetVehiclesResult?
)
