/*
 * Decodes the IsError, Message and ErrorDescription envelope of a claim OTP check, with its result
 * nested as a ClaimOTPEntity.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimOTPVerification(
    @SerializedName("IsError")
    val isError: Int,

    @SerializedName("Message")
    val message: String,

    @SerializedName("ErrorDescription")
    val errorDescription: String,

    @SerializedName("Entity")
    val entity: ClaimOTPEntity
)
