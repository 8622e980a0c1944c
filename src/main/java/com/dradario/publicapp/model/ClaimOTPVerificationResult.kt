/*
 * Outer wrapper: Gson reads the ClaimOTPVerificationResult key into the nested envelope.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimOTPVerificationResult(

    @SerializedName("ClaimOTPVerificationResult")
    val claimOTPVerification: ClaimOTPVerification
)
