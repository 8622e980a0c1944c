/*
 * Gson unpacks the outer GetClamModuleClaimHistoryResult JSON object into this single typed
 * property.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimModuleHistory(
    @SerializedName("GetClamModuleClaimHistoryResult")
    val getClamModuleClaimHistoryResult: GetClamModuleClaimHistoryResult
)
