/*
 * Gson fills this from the verification email reply. Each field is a nullable var, so an absent
 * key stays null, and Entity is one object, not a list.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SendEmailProveReviewVerificationResult(
    @SerializedName("Entity") var entity: SendEmailProveReviewVerificationEntity?,
    @SerializedName("ErrorDescription") var errorDescription: String?,
    @SerializedName("IsError") var isError: Int?,
    @SerializedName("Message") var message: String?
)
