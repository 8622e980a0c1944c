/*
 * Gson-mapped envelope holding an Int error flag, error text, a message and three string payloads,
 * each read from the JSON key in its annotation.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class AddPlateNumberToPolicyExpiration(
	@SerializedName("IsError")
	val isError: Int,
	@SerializedName("ErrorDescription")
	val errorDescription: String,
	@SerializedName("Message")
	val message: String,
	@SerializedName("Data")
	val data: String,
	@SerializedName("GenericData")
	val genericData: String,
	@SerializedName("NCDEligibilityDiscount")
	val nCDEligibilityDiscount: String
)
