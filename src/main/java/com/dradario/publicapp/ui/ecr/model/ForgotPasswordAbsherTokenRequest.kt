/*
 * Request body that Gson serializes using each @SerializedName key, so the redirectToLogin
 * property is sent under the JSON key isRedirectToLogin.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordAbsherTokenRequest(
    @SerializedName("client")
    val client: String,
    @SerializedName("secret")
    val secret: String,
    @SerializedName("nationalid")
    val nationalid: String,
    @SerializedName("isRedirectToLogin")
    val redirectToLogin: Boolean,
)
