/*
 * Gson-mapped reply in which IsError arrives as a string, alongside an optional message, error
 * description and nullable Boolean Entity.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class VerificationResult(
    @SerializedName("IsError")
    val IsError : String,
    @SerializedName("Message")
    val Message : String?,
    @SerializedName("ErrorDescription")
    val ErrorDescription : String?,

    @SerializedName("Entity")
    val Entity : Boolean?

)
