/*
 * Binds the JSON keys "value" and "Text" to a number and its display text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class BirthDate(
	@SerializedName("value")
	val value: Int,
	@SerializedName("Text")
	val text: String

)
