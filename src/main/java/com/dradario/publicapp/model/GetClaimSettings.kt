/*
 * Gson target for a claim-settings reply, holding an Int error flag, two message texts and a list
 * of settings entities.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClaimSettings(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("Entity") val entity: List<ClaimSettingsEntity>
)
