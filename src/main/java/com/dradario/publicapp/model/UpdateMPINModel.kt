/*
 * Wraps the UpdateMPinResult object that Gson reads from its key in the JSON response.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateMPINModel(
    @SerializedName("UpdateMPinResult")
    val updateMPinResult: UpdateMPinResult
)
