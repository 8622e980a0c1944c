/*
 * Gson fills this reply from the JSON keys named in each SerializedName; the error flag arrives as
 * an Int, not a Boolean.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ResetMPinResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<ResetMPINEntity>,
    @SerializedName("NoOfParties")
    val noOfParties: Int
)
