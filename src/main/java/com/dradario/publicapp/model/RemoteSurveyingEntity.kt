package com.dradario.publicapp.model

/**
 * Every list may be null, so callers must treat a null list apart from an empty one; equality
 * compares all twelve lists.
 */
data class RemoteSurveyingEntity(
    var ColorMaster: List<ColorMaster>?,
    var DamageTypeMaster: List<DamageTypeMaster>?,
    var DirectionMaster: List<DirectionMaster>?,
    @com.google.gson.annotations.SerializedName("LicenseTypeMaster") var licenseTypeMaster: List<LicenseTypeMaster>?,
    var MakeMaster: List<MakeMaster>?,
    @com.google.gson.annotations.SerializedName("ManufactureYearMaster") var manufactureYearMaster: List<ManufactureYearMaster>?,
    var ModelTypeMaster: List<RemoteModelTypeMaster>?,
    var ReasonOfAccident: List<ReasonOfAccident>?,
    var VehicleRegistrationTypeMaster: List<VehicleRegistrationTypeMaster>?,
    var DamageParts: List<DamageParts>?,
    var ViolationMaster: List<ViolationMaster>?,
    var ImageTypeMaster: List<ImageTypeMaster>?
)
