/*
 * Parsed response holding an error code, message texts, a list of UpdateMPINEntity items and a
 * party count, each keyed as in the JSON.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateMPinResult(
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("Entity")
    val entity: List<UpdateMPINEntity>,
    @SerializedName("NoOfParties")
    val NoOfParties: Int
)
