/*
 * Holds the remote surveying master data as twelve nullable lists, one for each lookup category
 * such as colours, damage types, makes and violations, for Gson to fill from JSON.
 */
package com.dradario.publicapp.model

/**
 * Annotated properties read the capitalised JSON key into a lowerCamel name. Unannotated ones keep
 * the key's exact spelling, because Gson otherwise matches by field name.
 */
data class RemoteSurveyingEntity(
    var ColorMaster: List<ColorMaster>?,
    var DamageTypeMaster: List<DamageTypeMaster>?,
    @com.google.gson.annotations.SerializedName("DirectionMaster") var directionMaster: List<DirectionMaster>?,
    @com.google.gson.annotations.SerializedName("LicenseTypeMaster") var licenseTypeMaster: List<LicenseTypeMaster>?,
    var MakeMaster: List<MakeMaster>?,
    @com.google.gson.annotations.SerializedName("ManufactureYearMaster") var manufactureYearMaster: List<ManufactureYearMaster>?,
    var ModelTypeMaster: List<RemoteModelTypeMaster>?,
    @com.google.gson.annotations.SerializedName("ReasonOfAccident") var reasonOfAccident: List<ReasonOfAccident>?,
    var VehicleRegistrationTypeMaster: List<VehicleRegistrationTypeMaster>?,
    @com.google.gson.annotations.SerializedName("DamageParts") var damageParts: List<DamageParts>?,
    @com.google.gson.annotations.SerializedName("ViolationMaster") var violationMaster: List<ViolationMaster>?,
    var ImageTypeMaster: List<ImageTypeMaster>?
)
