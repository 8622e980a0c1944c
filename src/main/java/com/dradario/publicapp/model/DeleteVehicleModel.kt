/*
 * Wraps the delete-vehicle result under the JSON key DeleteVehicleResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class DeleteVehicleModel (
	@SerializedName("DeleteVehicleResult") val deleteVehicleResult : DeleteVehicleResult
)
