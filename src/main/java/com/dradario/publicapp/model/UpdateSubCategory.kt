/*
 * Holds update fields that Gson maps to and from JSON. Each property is bound to the exact key in
 * its SerializedName annotation, such as updatedriverlicensetype for updateDriverLicenseType, so
 * editing an annotation changes the JSON format.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is declared as a non-null String. Gson fills fields by reflection, though, so a
 * key missing from the JSON can still leave a property null at runtime.
 */
data class UpdateSubCategory(
    @SerializedName("updatedriverlicensetype")
    val updateDriverLicenseType: String,

    @SerializedName("updateExpiryDateDriverLicenseid")
    val updateExpiryDateDriverLicenseId: String,

    @SerializedName("updateColor")
    val updateColor: String,

    @SerializedName("updateManuyear")
    val updateManuYear: String,

    @SerializedName("updateInsuranceinfo")
    val updateInsuranceInfo: String,

    @SerializedName("updateDriverLicense")
    val updateDriverLicense: String,

    @SerializedName("updatePartytype")
    val updatePartyType: String,

    @SerializedName("updateCarType")
    val updateCarType: String,

    @SerializedName("updateVehicleModel")
    val updateVehicleModel: String,

    @SerializedName("updateVehicleInfo")
    val updateVehicleInfo: String,

    @SerializedName("updateMobileNumber")
    val updateMobileNumber: String,

    @SerializedName("updatePlateNumber")
    val updatePlateNum: String,

    @SerializedName("updatePlatenumberRunawayRarty")
    val updatePlateNumberRunawayParty: String,

    @SerializedName("updateCasetype")
    val updateCaseType: String,
)
