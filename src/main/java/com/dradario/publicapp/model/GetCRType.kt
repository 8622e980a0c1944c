/*
 * Same shape as GetCRDocuments, except that the Entity list holds CRTypeEntity records; the JSON
 * keys come from SerializedName.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCRType(
    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<CRTypeEntity>
)
