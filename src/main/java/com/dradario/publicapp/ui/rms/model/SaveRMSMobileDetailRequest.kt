/*
 * Wraps a MobileDetailEntity with error fields; each SerializedName repeats its property name, so
 * the JSON keys stay capitalised.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class SaveRMSMobileDetailRequest(
    @SerializedName("Entity")
    val Entity: MobileDetailEntity,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String
)
