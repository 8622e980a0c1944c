/*
 * Wraps one RmsNaturalDisaster entity with error fields; Gson maps the capitalised keys, and
 * Message binds by its own name.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RmsNaturalDisasterPartyDetailsResult(
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    val Message: String,
    @SerializedName("Entity") val entity: RmsNaturalDisaster,
)
