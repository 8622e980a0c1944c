/*
 * Pairs a vehicle registration type id with its name, both nullable.
 */
package com.dradario.publicapp.model

data class VehicleRegistrationTypeMaster(

    var VehicleRegistrationTypeId: Int?,
    var VehicleRegistrationTypeName: String?
)
