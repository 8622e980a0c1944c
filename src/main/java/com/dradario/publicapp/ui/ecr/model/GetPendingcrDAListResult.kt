/*
 * Gson fills this JSON result, binding each capitalized key to a property via SerializedName.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * IsError is an integer rather than a Boolean, and TotalRecords is sent alongside the pending
 * list.
 */
data class GetPendingcrDAListResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("PendingCRDataList")
    val pendingCRDataList: List<PendingCRDataList>,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
