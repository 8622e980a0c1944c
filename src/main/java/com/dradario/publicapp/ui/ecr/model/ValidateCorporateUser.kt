/*
 * Gson fills this with a corporate-user check reply: integer error flag, message, error text and a
 * boolean validity result.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ValidateCorporateUser(
    @SerializedName("IsError")
    val isError: Int,

    @SerializedName("Message")
    val message: String,

    @SerializedName("ErrorDescription")
    val errorDescription: String,

    @SerializedName("IsValid")
    val isValid: Boolean
)
