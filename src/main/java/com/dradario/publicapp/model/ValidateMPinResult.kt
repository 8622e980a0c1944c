/*
 * Gson fills this from JSON: an integer error flag, an entity list and a party count.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidateMPinResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Entity")
    val entity: List<ValidateMPINEntity>,
    @SerializedName("NoOfParties")
    val noOfParties: Int
)
