package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * IsError arrives as an Int, not a Boolean, and the records are carried in Entity.
 */
data class EditUploadClaimResult(
        @SerializedName("TotalRecords") val TotalRecords: Int,
        @SerializedName("IsError") val IsError: Int,
        @SerializedName("Message") val Message: String,
        @SerializedName("ErrorDescription") val ErrorDescription: String,
        @SerializedName("Entity") val Entity: List<EditUploadClaimEntity>
)
