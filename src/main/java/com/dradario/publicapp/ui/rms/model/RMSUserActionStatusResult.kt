/*
 * Result of the user action status request: an Entity payload plus the IsError, Message and
 * ErrorDescription fields the other replies also carry.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RMSUserActionStatusResult(
    @SerializedName("Entity") val entity: Entity,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String
)
