/*
 * Holds the login outcome fields that Gson maps from the JSON keys named in each annotation.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRLoginResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("LoginResult")
    val loginResult: LoginResult?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Token")
    val token: String?)
