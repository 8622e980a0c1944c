/*
 * Vehicle registration record holding owner and plate details as strings, with registration type,
 * make, model, colour and manufacture year stored as integer ids.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class VehicleRegistrationData(
    var OwnerName: String,
    var OwnerId: String,
    var ChassisNumber: String,
    var PlateNumber: String,
    var RegistrationTypeId: Int,
    var MakeId: Int,
    var ModelId: Int,
    var ColorId: Int,
    var ManufacturYearId: Int,
    var SequenceNumber: String,
    var SponsorNumber: String,
    var LicenseNumber: String,
    var VehicleId: Int
)
