/*
 * Wraps the UpdateClaim reply nested under the JSON key UpdateClaimResult.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class UpdateClaimResult(
    @SerializedName("UpdateClaimResult")
    val updateClaimResult: UpdateClaim
)
