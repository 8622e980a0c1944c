/*
 * Gson-mapped update response with an entity, an integer error flag, an error description and a
 * message; only the entity is declared non-nullable.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimUpdateForNajmCaseResult (
    @SerializedName("Entity")
    val Entity: NajmRMIEntity,

    @SerializedName("ErrorDescription")
    val ErrorDescription: String?,

    @SerializedName("IsError")
    val IsError: Int?,

    @SerializedName("Message")
    val Message: String?
)
