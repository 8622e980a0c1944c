/*
 * Holds one payment type as Gson reads it: an integer ID bound to the "ID" key, a Name, and that
 * name in Arabic, English, Urdu and Hindi.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

data class PaymentTypeData(
    @SerializedName("ID") val iD: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("ArabicName") val arabicName: String,
    @SerializedName("EnglishName") val englishName: String,
    @SerializedName("UrduName") val urduName: String,
    @SerializedName("HindiName") val hindiName: String
)
