/*
 * Holds an accident report's location, parties, plate and reporter fields. With no SerializedName
 * annotations, Gson would use each PascalCase property name as its JSON key.
 */
package com.dradario.publicapp.model.reportaccidentrequest

/**
 * MobileNumber is the only nullable property, so every other field must be supplied at
 * construction.
 */
data class RemoteAccidentData(
        var LocationDesc: String,
        var Latitude: Double,
        var Longitude: Double,
        var PartyCount: Int,
        var PartyTypeId: Int,
        var InsuranceTypeId: Int,
        var PlateTypeId: Int,
        var RegistrationTypeId :Int,
        var PlateNumber: String,
        var MobileNumber: String?,
        var GenderId: Int,
        var MobileUserId: Long,
        var GoogleAreaName: String,
        var PublicAppUserComment: String,
        var GoogleCityName: String,
        var Street: String,
        var Address1: String,
        var Landmark: String,
        var NoOfPartiesInvolved: Int
)
