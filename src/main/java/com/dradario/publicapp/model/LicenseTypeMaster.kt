/*
 * Binds JSON keys LicenseTypeId and LicenseTypeName; each stays null when its key is absent.
 */
package com.dradario.publicapp.model

data class LicenseTypeMaster(
    @com.google.gson.annotations.SerializedName("LicenseTypeId") var licenseTypeId: Int?,
    @com.google.gson.annotations.SerializedName("LicenseTypeName") var licenseTypeName: String?
) {
}
