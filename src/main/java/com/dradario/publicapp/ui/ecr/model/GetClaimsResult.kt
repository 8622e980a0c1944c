/*
 * Gson fills a claims reply: the claim list, an error description, an Int error flag and a
 * message.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetClaimsResult(
    @SerializedName("Claims")
    val claims: List<ClaimList>,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
)
