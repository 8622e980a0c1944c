/*
 * Gson-mapped result carrying an integer IsError flag rather than a Boolean, plus three message
 * strings read from JSON keys of the same names.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class CheckForDuplicateTicket(
        @SerializedName("IsError")
        val IsError: Int,
        @SerializedName("Message")
        val Message: String,
        @SerializedName("ErrorDescription")
        val ErrorDescription: String,
        @SerializedName("NonNajmMessage")
        val NonNajmMessage: String
)
