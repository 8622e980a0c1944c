/*
 * Outer envelope whose single JSON key Gson maps to the request status result.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class VerifyCurrentRequestStatusModel(
    @SerializedName("VerifyCurrentRequestStatusResult") val verifyCurrentRequestStatusResult: VerifyCurrentRequestStatusResult
)
