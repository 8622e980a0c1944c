/*
 * Gson model for objection categories, with an integer error flag, message texts and the entries
 * read from the RequestType key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetObjectionCategory(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("RequestType")
    val requestType: List<RequestType>
)
