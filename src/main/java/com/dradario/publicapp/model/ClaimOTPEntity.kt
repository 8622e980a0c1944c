/*
 * Decodes the Entity of a claim OTP check as two integers, Result and OTPStatus.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimOTPEntity(
    @SerializedName("Result")
    val result: Int,

    @SerializedName("OTPStatus")
    val oTPStatus: Int
)
