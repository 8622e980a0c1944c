/*
 * Login reply carrying the user's identity, a JWT token, a success flag and a server message.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

/**
 * Keys are camelCase and must match the JSON exactly, or Gson leaves the property unset.
 */
data class MakshufAuthResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("jwtToken")
    val jwtToken: String,
    @SerializedName("isSuccess")
    val isSuccess: Boolean,
    @SerializedName("message")
    val message: String
)
