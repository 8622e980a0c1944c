/*
 * Gson wrapper that maps the "CancelRequestResult" key to its typed result.
 */
package com.dradario.publicapp.ui.rms.model

data class RMSCancelResponse(
    @com.google.gson.annotations.SerializedName("CancelRequestResult") val cancelRequestResult: CancelRequestResult
)
