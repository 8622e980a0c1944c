/*
 * Gson model whose three fields are nullable and default to null, so any key missing from the JSON
 * stays null.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class ECRChangeMobileResult(
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("IsError")
    val isError: Int? = null,
    @SerializedName("ErrorMessage")
    val errorMessage: String? = null
)
