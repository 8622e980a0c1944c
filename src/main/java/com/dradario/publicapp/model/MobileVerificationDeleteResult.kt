package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * IsError is read as an Int, not a Boolean, while Entity is a Boolean.
 */
data class MobileVerificationDeleteResult(
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("Entity")
    val Entity: Boolean
)
