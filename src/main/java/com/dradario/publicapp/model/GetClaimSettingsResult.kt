/*
 * Outer wrapper that Gson fills from a reply whose only mapped key is GetClaimsSettingsResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClaimSettingsResult(
    @SerializedName("GetClaimsSettingsResult") val getClaimSettingsResult: GetClaimSettings
)
