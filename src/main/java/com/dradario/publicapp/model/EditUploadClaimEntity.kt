/*
 * Holds one claim record parsed by Gson, with each property bound to the JSON key in its
 * @SerializedName rather than to its Kotlin name; EditUploadClaimResult carries a list of these
 * records.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Only NajmCaseNo, RMIType, RMITypeName and the compliance flag accept null, and
 * isCompliedWithNewTPLChanges is the only var, so it alone can be reassigned after parsing.
 */
data class EditUploadClaimEntity(
        @SerializedName("CRId") val CRId: Int,
        @SerializedName("CRNumber") val CRNumber: String,
        @SerializedName("IsNajmCase") val IsNajmCase: Boolean,
        @SerializedName("NajmCaseNo") val NajmCaseNo: String?,
        @SerializedName("StageName") val StageName: String,
        @SerializedName("VehicleOwnerName") val VehicleOwnerName: String,
        @SerializedName("VehicleOwnerID") val VehicleOwnerID: Long,
        @SerializedName("ClaimAmount") val ClaimAmount: Double,
        @SerializedName("VehicleOwnerMobileNo") val VehicleOwnerMobileNo: String,
        @SerializedName("InsuranceCompany") val InsuranceCompany: String,
        @SerializedName("CityName") val CityName: String,
        @SerializedName("CRRegisterationDate") val CRRegisterationDate: String,
        @SerializedName("IsECR") val IsECR: Boolean,
        @SerializedName("ClaimSourceId") val ClaimSourceId: Int,
        @SerializedName("RMIComment") val RMIComment: String,
        @SerializedName("RMIType") val RMIType: Int?,
        @SerializedName("RMITypeName") val RMITypeName: String?,
        @SerializedName("IsCompliedWithNewTPLChanges") var isCompliedWithNewTPLChanges: Boolean?
)
