/*
 * Wraps GetCasePartyDetails under the outer JSON key GetCasePartyDetailsResult so Gson can unwrap
 * the response.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCasePartyDetailsResult(
    @SerializedName("GetCasePartyDetailsResult")val getCasePartyDetailsResult:GetCasePartyDetails
)
