/*
 * Wraps the ProessUnfinishedECRClaimResult JSON key around one ProcessUnfinishedECRClaim payload
 * for Gson parsing.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ProcessUnfinishedECRClaimResult(
    @SerializedName("ProessUnfinishedECRClaimResult")
    val proessUnfinishedECRClaimResult: ProcessUnfinishedECRClaim
)
