/*
 * Gson model for objection subcategories, shaped like the category model, with an error flag,
 * message texts and RequestType entries.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetObjectionSubCategory(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("RequestType")
    val requestType: List<RequestType>
)
