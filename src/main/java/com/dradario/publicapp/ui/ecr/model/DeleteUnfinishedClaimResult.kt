/*
 * Gson maps a flat unfinished-claim delete reply from JSON into error fields, a session-expiry
 * flag, a status and a record count.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * TotalRecords is held as text, not as a number.
 */
data class DeleteUnfinishedClaimResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Boolean,
    @SerializedName("TotalRecords")
    val totalRecords: String
)
