/*
 * Gson stores the SendEmailProveReviewVerificationResult key in the private result field. Callers
 * read it only through the getter, which returns null if the key was missing.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SendEmailProveVerificationResponse(
    @SerializedName("SendEmailProveReviewVerificationResult") private var result: SendEmailProveReviewVerificationResult?
) {
    fun getSendEmailProveReviewVerificationResult() = result
}
