/*
 * Envelope that Gson fills from the GetVehiclePolicyResult key into a mutable property.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehiclePolicyResponse(
    @SerializedName("GetVehiclePolicyResult")
    var getVehiclesResult: GetVehiclesResult?
)
