/*
 * Carries a request status reply; all four fields are nullable, so callers must handle keys
 * missing from the JSON.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class VerifyCurrentRequestStatusResult(
    @SerializedName("IsError") val isError: Int?,
    @SerializedName("Message") val message: String?,
    @SerializedName("ErrorDescription") val errorDescription: String?,
    @SerializedName("Entity") val entity: VerifyCurrentResult?
)
