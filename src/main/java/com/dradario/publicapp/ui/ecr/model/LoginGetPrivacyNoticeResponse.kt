/*
 * Every field is nullable and defaults to null, so any key missing from the JSON leaves its
 * property null, and IsError arrives as an integer rather than a boolean.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class LoginGetPrivacyNoticeResponse(
    @SerializedName("ErrorDescription")
    val errorDescription: String?=null,
    @SerializedName("userPrivacyContentResult")
    val userPrivacyContentResult: UserPrivacyContentResult?=null,
    @SerializedName("Message")
    val message: String?=null,
    @SerializedName("IsError")
    val isError: Int?=null
)
