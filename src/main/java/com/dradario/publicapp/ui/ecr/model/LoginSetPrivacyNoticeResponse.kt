/*
 * Gson maps a reply carrying error fields and a status flag; the lowercase status key must match
 * the JSON exactly, unlike the PascalCase keys.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class LoginSetPrivacyNoticeResponse(
    @SerializedName("ErrorDescription")
    val errorDescription: String? = null,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("IsError")
    val isError: Int? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
