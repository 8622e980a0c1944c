/*
 * Gson fills this response from JSON; IsError arrives as an Int and Data stays an unparsed string.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class NajmResult (
    @SerializedName("ErrorDescription") val errorDescription: String?,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String?,
    @SerializedName("Data") val Data: String?
)
