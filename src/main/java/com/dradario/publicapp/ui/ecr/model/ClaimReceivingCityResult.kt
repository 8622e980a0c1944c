/*
 * Outer Gson envelope whose one key holds the ClaimReceivingCity response.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ClaimReceivingCityResult(
    @SerializedName("ClaimReceivingCityResult")
    val claimReceivingCityResult: ClaimReceivingCity
)
