/*
 * Groups vehicle details in a data class whose eleven properties are all nullable strings, IDs
 * included.
 */
package com.dradario.publicapp.model

/**
 * IsVehicleMobile is a string, not a Boolean, so it is never parsed here.
 */
data class ObjRMSVehicleDetails(
    val IsVehicleMobile: String?,
    val MakeID: String?,
    val ModelId: String?,
    val VehicleChassisNo: String?,
    val VehicleColorID: String?,
    val VehicleFillingSource: String?,
    val VehicleManYearID: String?,
    val VehicleOwnerName: String?,
    val VehiclePlateCountryID: String?,
    val VehicleRegTypeID: String?,
    val VehicleSeqNumber: String?
)
