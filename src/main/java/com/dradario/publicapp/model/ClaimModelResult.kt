/*
 * Wraps the unfinished claims response under its single top-level JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimModelResult(
    @SerializedName("ClaimModuleUnFinishedClaimsResult") val claimModuleUnFinishedClaimsResult: ClaimModuleUnFinishedClaimsResult
)
