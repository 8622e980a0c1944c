/*
 * Pairs an integer value with its display text, filled by Gson from JSON.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class CalculateBy(
    @SerializedName("value")
    val value: Int,

    @SerializedName("Text")
    val text: String
)
