/*
 * Holds a vehicle data response that Gson builds from JSON, mapping each capitalised key onto a
 * property through its SerializedName annotation.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetNCDVehicleDataResult
(

    @SerializedName("Message")
    val message: String,

    @SerializedName("ErrorDescription")
    val errorDescription: String,

    @SerializedName("IsError")
    val isError: Int,

    @SerializedName("TotalRecords")
    val totalRecords: Int,

    @SerializedName("VehicleList")
    val vehicleList: List<VehicleList>

)
