/*
 * Gson model of one party's record within a request: ids, request number, plate and contact
 * details, party count and number, and true/false flags.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * Three properties have no SerializedName: CurrentUserActionId, isMobileNumberAdded and
 * CauseOfAccident. Gson matches these to JSON keys spelled exactly like the property names, case
 * included, so renaming them changes the keys they are read from.
 */
data class Entity(
    @SerializedName("AccidentStatement") val accidentStatement: Boolean,
    @SerializedName("CountryCode") val countryCode: String,
    val CurrentUserActionId: Int,
    @SerializedName("FinalStatus") val finalStatus: Boolean,
    @SerializedName("MobileNumber") val mobileNumber: String,
    @SerializedName("MobileUserId") val mobileUserId: Int,
    @SerializedName("PartyId") val partyId: Int,
    @SerializedName("PartyNo") val partyNo: Int,
    @SerializedName("PlateNumPhotos") val plateNumPhotos: Boolean,
    @SerializedName("PlateTypeID") val plateTypeID: Int,
    @SerializedName("RequestId") val requestId: Int,
    @SerializedName("RequestNumber") val requestNumber: String,
    @SerializedName("VehicleInfoSelected") val vehicleInfoSelected: Boolean,
    @SerializedName("VehiclePlateNo") val vehiclePlateNo: String,
    val isMobileNumberAdded: Boolean,
    @SerializedName("PartyCount") val partyCount: Int,
    @SerializedName("IsOTPVerified") val isOTPVerified: Boolean,
    val CauseOfAccident: Int
)
