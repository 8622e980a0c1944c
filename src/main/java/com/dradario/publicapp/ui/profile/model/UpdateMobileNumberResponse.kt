/*
 * Gson wrapper for the ECRChangeMobileResult JSON object, null when that key is absent.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class UpdateMobileNumberResponse(
    @SerializedName("ECRChangeMobileResult")
    val eCRChangeMobileResult: ECRChangeMobileResult? = null
)
