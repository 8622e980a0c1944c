/*
 * Top-level wrapper for a JSON object keyed by UnfinishedProcessResult.
 */
package com.dradario.publicapp.ui.ecr.model.claimsData

import com.google.gson.annotations.SerializedName

data class UnfinishedProcessResultData(
    @SerializedName("UnfinishedProcessResult")
    val unfinishedProcessResult: UnfinishedProcessResult
)
