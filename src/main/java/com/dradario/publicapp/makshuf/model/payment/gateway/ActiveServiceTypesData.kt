/*
 * One active service type from the payment gateway, with an ID, a default name and four localized
 * names.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

/**
 * Each property is filled by Gson through its SerializedName key, so the lower-case iD reads the
 * JSON key ID.
 */
data class ActiveServiceTypesData(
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
