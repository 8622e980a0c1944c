/*
 * Holds a city lookup response: isError and the message fields report status, and entity holds the
 * cities.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ClaimReceivingCity(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<CityEntity>
)
