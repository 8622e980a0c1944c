/*
 * Wraps the response to deleting an unfinished claim under its top-level JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimModelClearResult(
    @SerializedName("ClaimModuleDeleteUnfinishedClaimResult") val claimModuleDeleteUnfinishedClaimResult: ClaimModuleDeleteUnfinishedClaimResult
)
