/*
 * Holds one driver's details, with every field a nullable string, dates included.
 */
package com.dradario.publicapp.model

/**
 * Gson matches JSON keys to these property names exactly, since no SerializedName overrides them;
 * absent keys leave null.
 */
data class ObjDriverDetailData(
        val DriverFeedback: String?,
        val DriverFillingSource: String?,
        val DriverGenderID: String?,
        val DriverID: String?,
        val DriverLicExpDate: String?,
        val DriverLicExpHijraDate: String?,
        val DriverLicenseTypeID: String?,
        val DriverName: String?,
        val DriverNationalityID: String?,
        val DriverPhone: String?,
        val LicenseNumber: String?
)
