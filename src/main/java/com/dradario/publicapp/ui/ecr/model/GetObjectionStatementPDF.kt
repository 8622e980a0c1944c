/*
 * Gson model for an objection statement PDF reply, with the usual status fields plus Entity held
 * as one string rather than a list.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetObjectionStatementPDF(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: String
)
