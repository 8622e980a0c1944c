/*
 * Gson-mapped response envelope wrapping one ObjectionUnderProcessEntity with session, error and
 * message fields.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ObjectionUnderProcess(
    @SerializedName("Entity")
    val entity: ObjectionUnderProcessEntity,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String
)
