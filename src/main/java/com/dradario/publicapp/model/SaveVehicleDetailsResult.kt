/*
 * Body of the vehicle save reply: an Int error flag, the entity's two flags, and message and error
 * text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SaveVehicleDetailsResult(
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Entity")
    val entity: SaveVehicleDetailsEntity,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String
)
