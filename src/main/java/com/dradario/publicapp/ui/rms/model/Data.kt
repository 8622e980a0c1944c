/*
 * Gson model for one reason entry: an integer id plus its name in Arabic, English, Hindi and Urdu,
 * each read from its own JSON key.
 */
package com.dradario.publicapp.ui.rms.model

data class Data(
    @com.google.gson.annotations.SerializedName("ReasonArabicName") val reasonArabicName: String,
    @com.google.gson.annotations.SerializedName("ReasonEnglish") val reasonEnglish: String,
    @com.google.gson.annotations.SerializedName("ReasonHindi") val reasonHindi: String,
    @com.google.gson.annotations.SerializedName("ReasonId") val reasonId: Int,
    @com.google.gson.annotations.SerializedName("ReasonUrdu") val reasonUrdu: String
)
