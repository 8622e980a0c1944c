/*
 * Gson model of a result envelope with an integer error flag, a message, an error description and
 * a boolean entity.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class MobileVerificationDeleteResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: Boolean
)
