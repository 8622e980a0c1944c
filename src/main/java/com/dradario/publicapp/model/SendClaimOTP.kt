/*
 * Reply to a claim OTP send request; unlike the other replies here, Entity is a bare Int, and an
 * Int error code is added.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SendClaimOTP(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: Int,
    @SerializedName("ErrorCode")
    val errorCode: Int
)
