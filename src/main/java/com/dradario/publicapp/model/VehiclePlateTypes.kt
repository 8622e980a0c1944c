/*
 * Gson maps one plate type entry with an integer ID and a name per language.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Each name may be null, while ListOrder is read as a non-null String.
 */
data class VehiclePlateTypes(
    @SerializedName("PlateID")
    val plateID: Int,
    @SerializedName("PlateArabicName")
    val plateArabicName: String?,
    @SerializedName("PlateEnglishName")
    val plateEnglishName: String?,
    @SerializedName("PlateHindiName")
    val plateHindiName: String?,
    @SerializedName("PlateUrduName")
    val plateUrduName: String?,
    @SerializedName("ListOrder")
    val listOrder: String,
)
