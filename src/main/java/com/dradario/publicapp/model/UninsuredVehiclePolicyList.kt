/*
 * Gson wrapper that holds the Policy array as a list of VehiclePolicyList entries.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UninsuredVehiclePolicyList(
    @SerializedName("Policy")
    val policy: ArrayList<VehiclePolicyList>
)
