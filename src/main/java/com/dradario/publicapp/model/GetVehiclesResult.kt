/*
 * Vehicle-list body in which vehicles can arrive under Entity or Vehicles, each read into its own
 * nullable list; TotalRecords is nullable, and every field is var.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehiclesResult(
    @SerializedName("IsError")      var isError: Int,
    @SerializedName("Message")  var message: String,
    @SerializedName("TotalRecords")  var totalRecords: Int?,
    @SerializedName("ErrorDescription") var errorDescription: String,
    @SerializedName("Entity") var vehicles: List<VehicleEntity>?,
    @SerializedName("Vehicles") var vehiclesEntity: List<VehicleEntity>?
)
