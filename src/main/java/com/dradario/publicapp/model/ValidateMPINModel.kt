/*
 * Gson maps a response whose ValidateMPinResult key holds the result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidateMPINModel(
    @SerializedName("ValidateMPinResult")
    val validateMPinResult: ValidateMPinResult
)
