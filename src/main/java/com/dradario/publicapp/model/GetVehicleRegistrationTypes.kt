/*
 * Gson maps the JSON keys IsError, Message, ErrorDescription and Data onto these four read-only
 * properties, and Data stays a plain string.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleRegistrationTypes(
    @SerializedName("IsError")      val isError: Int,
    @SerializedName("Message")  val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("Data") val Data: String
)
