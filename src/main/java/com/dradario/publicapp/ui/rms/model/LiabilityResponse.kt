package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * The result sits under the response key GetRMSLiabilityResult.
 */
data class LiabilityResponse(
    @SerializedName("GetRMSLiabilityResult") val getRMSLiabilityResult: GetRMSLiabilityResult?
)
