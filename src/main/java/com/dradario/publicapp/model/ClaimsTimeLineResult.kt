/*
 * Gson-mapped claims timeline response holding an integer error flag, a message, an error
 * description and a list of ClaimEntity entries.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimsTimeLineResult (
    @SerializedName("IsError")
    val IsError: Int,

    @SerializedName("Message")
    val Message: String,

    @SerializedName("ErrorDescription")
    val ErrorDescription: String,

    @SerializedName("Entity")
    val Entity: List<ClaimEntity>
)
