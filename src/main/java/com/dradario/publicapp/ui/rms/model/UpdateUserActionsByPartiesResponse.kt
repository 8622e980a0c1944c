/*
 * Envelope whose sole field reads the JSON key UpdateUserActionsByPartiesResult into its result
 * type.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class UpdateUserActionsByPartiesResponse(
    @SerializedName("UpdateUserActionsByPartiesResult") val updateUserActionsByPartiesResult: UpdateUserActionsByPartiesResult
)
