/*
 * Maps ten string fields from one JSON object into a flat Gson data class, with each property
 * bound to its JSON key by SerializedName.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AddSubCategory (
    @SerializedName("addingVehicleInfo") val addingVehInfo: String,
    @SerializedName("addingDriverLicense") val addingDriverLicense: String,
    @SerializedName("addingInsurance") val addingInsurance: String,
    @SerializedName("addingOwnerID") val addingOwnerID: String,
    @SerializedName("addingMobileNumber") val addingMobileNumber: String,
    @SerializedName("settlementAmongParties") val settleAmongParties: String,
    @SerializedName("addingAccidentPhotos") val addingAccidentPhotos: String,
    @SerializedName("commercialRegister") val commercialRegister: String,
    @SerializedName("addingStatement") val addingStatement: String,
    @SerializedName("addingLetter") val addingLetter: String
)
