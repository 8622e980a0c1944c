/*
 * Gson maps the VehicleRegistrationTypeID and VehicleRegistrationTypeName keys onto a non-null Int
 * id and String name.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class VehicleRegistrationTypeMasters(
    @SerializedName("VehicleRegistrationTypeID")
    val vehicleRegistrationTypeID: Int,
    @SerializedName("VehicleRegistrationTypeName")
    val vehicleRegistrationTypeName: String


)
