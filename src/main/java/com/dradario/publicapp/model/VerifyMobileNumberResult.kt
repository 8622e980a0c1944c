/*
 * Wraps the VerifyMobileNoResult JSON array as a list of VerifyMobileNumber entries.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class VerifyMobileNumberResult(
    @SerializedName("VerifyMobileNoResult")
    val verifyMobileNumber: List<VerifyMobileNumber>
)
