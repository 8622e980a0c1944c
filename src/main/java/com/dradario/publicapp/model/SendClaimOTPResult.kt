/*
 * Gson maps the JSON key SendClaimOTPResult onto one SendClaimOTP value.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SendClaimOTPResult(
    @SerializedName("SendClaimOTPResult")
    val sendClaimOTP: SendClaimOTP,
)
