/*
 * Holds a claim submission response with the same error fields as ClaimReceivingCity.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Entity is one ClaimSubmitEntity rather than a list, and claimSubmitStatus is an integer code.
 */
data class ClaimSubmit(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: ClaimSubmitEntity,
    @SerializedName("ClaimSubmitStatus")
    val claimSubmitStatus: Int
)
