/*
 * Gson unwraps the NonECRClaimDetailsResult JSON object into a GetPartyDetails value.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class NonECRClaimDetailsResponse(
        @SerializedName("NonECRClaimDetailsResult") val NonECRClaimDetailsResulta: GetPartyDetails)
