/*
 * Gson maps a JSON result carrying an integer error flag, two text messages and a Vehicles list.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetPolicyVehicleDataResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Vehicles")
    val vehicles: List<Vehicles>
)
