/*
 * Carries a response parsed by Gson: an integer IsError flag, two message texts and a nested
 * Entity.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidateInsuranceCompanyCR(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: Entity
)
