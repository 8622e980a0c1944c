/*
 * Wraps a JSON reply that carries status and message fields with a list of EditUploadClaimEntity
 * records.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * IsError is an Int flag, not a Boolean.
 */
data class EditUploadClaimResult(
        @SerializedName("TotalRecords") val totalRecords: Int,
        @SerializedName("IsError") val IsError: Int,
        @SerializedName("Message") val Message: String,
        @SerializedName("ErrorDescription") val errorDescription: String,
        @SerializedName("Entity") val entity: List<EditUploadClaimEntity>
)
