/*
 * Gson model for a city lookup reply, with an integer error flag, message texts, a record count
 * and the CityEntity list under Entity.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetMasterCities(
    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<CityEntity>
)
