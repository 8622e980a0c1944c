/*
 * Gson-mapped legal status record with an integer id, optional Arabic and English names, an
 * integer InsertedBy value and a creation date kept as a raw string.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimantLegalStatusMasters (
    @SerializedName("ClaimantLegalStatusID")
    val claimantLegalStatusID: Int,

    @SerializedName("ClaimantLegalStatusArabicName")
    val claimantLegalStatusArabicName: String?,

    @SerializedName("ClaimantLegalStatusEnglishName")
    val claimantLegalStatusEnglishName: String?,

    @SerializedName("InsertedBy")
    val insertedBy: Int,

    @SerializedName("CreatedDate")
    val createdDate: String
)
