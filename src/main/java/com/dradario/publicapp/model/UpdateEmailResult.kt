/*
 * Holds a JSON response parsed by Gson, with each property bound to the key named in its
 * annotation.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateEmailResult(
    @SerializedName("IsError")
    var isError: Int,
    @SerializedName("Message")
    var message: String,
    @SerializedName("ErrorDescription")
    var errorDescription: String,
    @SerializedName("Entity")
    var entity: Boolean
)
