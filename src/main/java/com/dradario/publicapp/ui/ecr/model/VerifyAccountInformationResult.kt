/*
 * Carries an account-verification outcome parsed by Gson from capitalised JSON keys: a Boolean
 * Entity plus status, message and error fields.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor and any omitted key
 * stays null.
 */
data class VerifyAccountInformationResult(
    @SerializedName("Status")
    val status: Int? = null,
    @SerializedName("AdditionalData")
    val additionalData: AdditionalData? = null,
    @SerializedName("ErrorDescription")
    val errorDescription: String? = null,
    @SerializedName("Entity")
    val entity: Boolean? = null,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("IsError")
    val isError: Int? = null
)
