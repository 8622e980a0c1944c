package com.dradario.publicapp.model

data class LicenseTypeMaster(
    var LicenseTypeId: Int?,
    var LicenseTypeName: String?
) {
}
