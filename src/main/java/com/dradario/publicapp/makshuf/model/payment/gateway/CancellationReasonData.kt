/*
 * One cancellation reason from the payment gateway, with an ID, a default name and four localized
 * names.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

/**
 * Fields match those of ActiveServiceTypesData exactly, so both lists can be read with the same
 * name-picking code.
 */
data class CancellationReasonData(
    @SerializedName("ID")
    val iD: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("ArabicName")
    val arabicName: String,
    @SerializedName("EnglishName")
    val englishName: String,
    @SerializedName("UrduName")
    val urduName: String,
    @SerializedName("HindiName")
    val hindiName: String
)
