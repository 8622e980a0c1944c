/*
 * Gson maps a password change reply into an error code, a message and an error message; as a plain
 * class it has no generated equals or copy.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ECRChangePasswordResult (
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorMessage")
    val errorMessage: String
)
