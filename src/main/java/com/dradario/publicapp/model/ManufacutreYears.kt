/*
 * Holds one manufacture year entry bound by Gson to its JSON keys, with descriptions in several
 * languages.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Only the Hindi and Urdu descriptions are nullable; ListOrder is text, so sorting it as strings
 * puts "10" before "2".
 */
data class ManufacutreYears(

    @SerializedName("ManufactureYearID") var manufactureYearID : Int,
    @SerializedName("ManufactureYearArabicDescription") val manufactureYearArabicDescription : String,
    @SerializedName("ManufactureYearEnglishDescription") val manufactureYearEnglishDescription : String,
    @SerializedName("ManufactureYearHindi") val manufactureYearHindi : String?,
    @SerializedName("ManufactureYearUrdu") val manufactureYearUrdu : String?,
    @SerializedName("ListOrder") val listOrder : String
)
