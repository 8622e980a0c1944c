/*
 * Envelope that Gson reads from the IAMVerificationResult key into a VerificationResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class IAMVerificationResult(@SerializedName("IAMVerificationResult") val IAMVerificationResult: VerificationResult) {
}
