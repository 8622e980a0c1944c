/*
 * Gson reads a numeric policy-holder value and its label from keys value and Text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class PolicyHolderType (
	@SerializedName("value") val value : Int,
	@SerializedName("Text") val text : String
)
