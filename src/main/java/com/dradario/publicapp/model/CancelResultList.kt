/*
 * Gson-mapped record of one cancellation reason: a numeric id plus its display text in English,
 * Arabic, Hindi and Urdu, each read from its own JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class CancelResultList(
        @SerializedName("ReasonId")
        val ReasonId: Int,
        @SerializedName("ReasonEnglish")
        val ReasonEnglish: String,
        @SerializedName("ReasonArabicName")
        val ReasonArabicName: String,
        @SerializedName("ReasonHindi")
        val ReasonHindi: String,
        @SerializedName("ReasonUrdu")
        val ReasonUrdu: String)
