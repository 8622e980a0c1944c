/*
 * Gson parses the reply to a forgot-password confirmation into this class.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ConfirmForgotPasswordResult(
    @SerializedName("ErrorMessage")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String
)
