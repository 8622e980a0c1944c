package com.dradario.publicapp.ui.rms.model

/**
 * With no SerializedName, the property name itself must match the response key.
 */
data class LiabilityResponse(
    val GetRMSLiabilityResult: GetRMSLiabilityResult
)
