/*
 * Holds a license type record with Arabic and English descriptions, and picks one of them by
 * locale code.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimLicenseTypeMaster(
    @SerializedName("LicenseTypeID") val licenseTypeId: Int,
    @SerializedName("LicenseTypeArabicDescription") val licenseTypeArabicDescription: String,
    @SerializedName("LicenseTypeEnglishDescription") val licenseTypeEnglishDescription: String,
    @SerializedName("InsertedBy") val insertedBy: Int,
    @SerializedName("InsertedDatetime") val insertedDatetime: String
) {
    fun getName(locale: String): String {
        // Only the exact string "ar" selects Arabic; any other value, such as "AR" or "ar-SA",
        // falls back to English.
        return if (locale == "ar") licenseTypeArabicDescription else licenseTypeEnglishDescription
    }
}
