/*
 * Describes one plate type parsed from JSON: its ID, English and Arabic names, a status code and
 * audit fields.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * The insertion timestamp stays an unparsed String.
 */
data class SaudiPlateTypes(
    @SerializedName("SaudiPlateTypeID")
    val saudiPlateTypeID: Int,
    @SerializedName("SaudiPlateTypeEnglishName")
    val saudiPlateTypeEnglishName: String,
    @SerializedName("SaudiPlateTypeArabicName")
    val saudiPlateTypeArabicName: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("InsertedBy")
    val insertedBy: Int,
    @SerializedName("InsertedDatetime")
    val insertedDatetime: String,
    @SerializedName("NajmNetPlateTypeID")
    val najmNetPlateTypeID: Int
)
