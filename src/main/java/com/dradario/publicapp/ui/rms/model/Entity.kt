package com.dradario.publicapp.ui.rms.model

/**
 * All eighteen fields are non-null with no defaults, so each must be supplied, and data-class
 * equality compares every one.
 */
data class Entity(
    val AccidentStatement: Boolean,
    val CountryCode: String,
    val CurrentUserActionId: Int,
    val FinalStatus: Boolean,
    val MobileNumber: String,
    val MobileUserId: Int,
    val PartyId: Int,
    val PartyNo: Int,
    val PlateNumPhotos: Boolean,
    val PlateTypeID: Int,
    val RequestId: Int,
    val RequestNumber: String,
    val VehicleInfoSelected: Boolean,
    val VehiclePlateNo: String,
    val isMobileNumberAdded: Boolean,
    val PartyCount: Int,
    val IsOTPVerified: Boolean,
    val CauseOfAccident: Int
)
