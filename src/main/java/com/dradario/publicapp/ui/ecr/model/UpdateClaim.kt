/*
 * Gson fills this with the claim-update reply: an integer error flag, a message, error text, an
 * integer submit status and an UpdateClaimEntity.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class UpdateClaim(

    @SerializedName("IsError")
    val isError: Int,

    @SerializedName("Message")
    val message: String,

    @SerializedName("ErrorDescription")
    val errorDescription: String,

    @SerializedName("ClaimSubmitStatus")
    val claimSubmitStatus: Int,

    @SerializedName("Entity")
    val entity: UpdateClaimEntity
)
