/*
 * Gson reads an integer IsError flag and a boolean IsWithinRange from the result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidateObjectionAccidentNumberResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("IsWithinRange")
    val IsWithinRange: Boolean
)
