/*
 * Wraps the ResetMPinResult object that Gson reads from the JSON key ResetMPinResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ResetMPINModel(@SerializedName("ResetMPinResult") val resetMPinResult: ResetMPinResult)
