/*
 * Gson maps a response whose ValidateObjectionAccidentNumberResult key holds the nested result
 * object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidateObjectionAccidentNumber(
    @SerializedName("ValidateObjectionAccidentNumberResult")
    val validateObjectionAccidentNumberResult: ValidateObjectionAccidentNumberResult
)
