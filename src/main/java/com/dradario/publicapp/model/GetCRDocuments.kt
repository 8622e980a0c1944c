/*
 * Gson maps the JSON keys named in SerializedName onto a record count, an error flag, message
 * texts and a CRDocumentEntity list.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCRDocuments(
    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<CRDocumentEntity>
)
