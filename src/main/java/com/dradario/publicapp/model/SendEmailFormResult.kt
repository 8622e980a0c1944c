/*
 * Gson fills this from a SendEmailFormResult object, where Entity is a list and IsError is an
 * integer flag rather than a boolean.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SendEmailFormResult(
    @SerializedName("Entity") val entity: List<Entity>,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String
)
