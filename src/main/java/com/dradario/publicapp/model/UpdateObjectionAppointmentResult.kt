/*
 * Parsed response with an integer error flag, message and description strings, and a boolean
 * entity value, all read from JSON.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateObjectionAppointmentResult(
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("Entity")
    val Entity: Boolean
)
