/*
 * Gson wrapper that unpacks the JSON object under the AddMpinResult key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AddMPINModel(
    @SerializedName("AddMpinResult")
    val addMpinResult: AddMpinResult
)
