/*
 * Result of an UpdateUserActionsByParties call, with an error code, texts and a status. The empty
 * default for errorDescription applies only when Kotlin code builds it.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class UpdateUserActionsByPartiesResult(
    @SerializedName("ErrorDescription") val errorDescription: String? = "",
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("StatusId") val statusId: Int
)
