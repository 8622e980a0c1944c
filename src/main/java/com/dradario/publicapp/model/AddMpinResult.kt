/*
 * Gson-mapped response holding an integer error flag, error text, an entity list and a party
 * count.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AddMpinResult(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("Entity") val entity: List<AddMPINEntity>,
    @SerializedName("NoOfParties") val noOfParties: Int
)
