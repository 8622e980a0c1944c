/*
 * Gson model pairing an error flag and messages with a CR number and a nested Entity.
 */
package com.dradario.publicapp.ui.ecr.model.claimsData

import com.google.gson.annotations.SerializedName

data class UnfinishedProcessResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: Entity,
    @SerializedName("CRNumber")
    val crNumber: String
)
