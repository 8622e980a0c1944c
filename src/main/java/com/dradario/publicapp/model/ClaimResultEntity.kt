/*
 * Gson fills this class for one claim result row, mapping each JSON key to the property with the
 * same name. Every property is non-null in Kotlin, but Gson can leave a missing key as null or
 * zero.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimResultEntity(
    @SerializedName("CasepartyID")
    val CasepartyID:Int,

    @SerializedName("TotalRecords")
    val TotalRecords:Int,

    @SerializedName("CRId")
    val CRId:Int,

    @SerializedName("NajmCaseNo")
    val NajmCaseNo:String,

    @SerializedName("DACaseNumber")
    val DACaseNumber:String,

    @SerializedName("PlateNo")
    val PlateNo:String,

    @SerializedName("IBANNumber")
    val IBANNumber:String,

    @SerializedName("DACaseID")
    val DACaseID:Int,

    @SerializedName("VehicleOwnerMobileNo")
    val VehicleOwnerMobileNo:String,

    @SerializedName("CRBankID")
    val CRBankID:String
)
