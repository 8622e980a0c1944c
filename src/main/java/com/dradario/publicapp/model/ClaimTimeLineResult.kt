/*
 * Gson wrapper that maps the response's GetClaimsTimelineResult object onto a
 * ClaimsTimeLineResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimTimeLineResult (
    @SerializedName("GetClaimsTimelineResult")
    val ClaimsTimeLineResult: ClaimsTimeLineResult
)
