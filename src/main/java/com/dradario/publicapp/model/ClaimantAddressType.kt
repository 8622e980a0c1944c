/*
 * Gson-mapped pair of an integer value and its display text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimantAddressType (
    @SerializedName("value")
    val value: Int,

    @SerializedName("Text")
    val text: String
)
