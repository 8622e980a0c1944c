/*
 * Holds a person's Arabic and English names, father's names and gender, which Gson reads from the
 * capitalised JSON keys named in each annotation.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class IamDataModel(
    @SerializedName("ArabicFatherName")
    val arabicFatherName: String,
    @SerializedName("ArabicName")
    val arabicName: String,
    @SerializedName("EnglishFatherName")
    val englishFatherName: String,
    @SerializedName("EnglishName")
    val englishName: String,
    @SerializedName("Gender")
    val gender: String
)
