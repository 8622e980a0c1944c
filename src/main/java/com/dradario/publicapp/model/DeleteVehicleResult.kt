/*
 * Holds a delete-vehicle reply: a numeric error code, a Boolean entity, and message and
 * description text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class DeleteVehicleResult (
	@SerializedName("IsError") val IsError : Long,
	@SerializedName("Entity") val entity : Boolean,
	@SerializedName("Message") val message : String,
	@SerializedName("ErrorDescription") val errorDescription : String
)
