/*
 * Mutable holder for the driver's licence details in an accident report; dates stay as strings,
 * licence type and nationality as ints.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class RemoteDrivingLicense(
    var AreYouDriverDuringAccident: Boolean,
    var DriverName: String,
    var DriverId: String,
    var DriverDateOfBirth: String,
    var DateOfExpiry: String,
    var DriverLicneceTypeId: Int,
    var DriverPhone: String,
    var DriverAge: Int,
    var DriverNationalityId: Int
)
