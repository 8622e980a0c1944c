/*
 * Holds one policy record parsed by Gson, with each annotated property bound to the JSON key of
 * the same name. Comp and TPL are the only nullable properties.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * isDataLoaded is the only mutable property. It has no SerializedName, so Gson matches it by its
 * field name, and it defaults to false when built from Kotlin without that argument.
 */
data class DashboardPolicyEntity (

    @SerializedName("Comp")
    val Comp: Int?,

    @SerializedName("CustomId")
    val CustomId: String,

    @SerializedName("DefaultCarouselTime")
    val DefaultCarouselTime: String,

    @SerializedName("ExpiryCounter")
    val ExpiryCounter: Int,

    @SerializedName("ImagePath")
    val ImagePath: String,

    @SerializedName("IsActive")
    val IsActive: Boolean,

    @SerializedName("IsSeqNumber")
    val IsSeqNumber: Boolean,

    @SerializedName("IsServicecallRequired")
    val IsServicecallRequired: Boolean,

    @SerializedName("Make")
    val Make: String,

    @SerializedName("Model")
    val Model: String,

    @SerializedName("NCDAppUrl")
    val NCDAppUrl: String,

    @SerializedName("NCDFreeYears")
    val NCDFreeYears: Int,

    @SerializedName("NCDWebUrl")
    val NCDWebUrl: String,

    @SerializedName("NationalId")
    val NationalId: Long,

    @SerializedName("PlateNo")
    val PlateNo: String,

    @SerializedName("SequenceNumber")
    val SequenceNumber: String,

    @SerializedName("TPL")
    val TPL: Int?,

    @SerializedName("UniqueId")
    val UniqueId: String,

    @SerializedName("VehicleId")
    val VehicleId: String,

    @SerializedName("Year")
    val Year: String,

    var isDataLoaded: Boolean = false

)
