/*
 * Gson result of a cancel request, mapping Data, ErrorDescription and IsError keys.
 */
package com.dradario.publicapp.ui.rms.model

data class CancelRequestResult(
    @com.google.gson.annotations.SerializedName("Data") val data: Data,
    @com.google.gson.annotations.SerializedName("ErrorDescription") val errorDescription: String,
    @com.google.gson.annotations.SerializedName("IsError") val isError: Int
)
