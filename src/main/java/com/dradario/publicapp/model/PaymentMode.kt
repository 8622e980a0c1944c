/*
 * Gson reads a numeric payment-mode value and its display text from keys value and Text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class PaymentMode (
        @SerializedName("value")
	val value : Int,
        @SerializedName("Text")
	val text : String
)
