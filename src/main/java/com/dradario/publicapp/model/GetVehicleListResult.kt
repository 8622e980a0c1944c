/*
 * Wraps a vehicle list response: error indicator, parsed vehicle entries and record count, all
 * nullable.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleListResult(
    @SerializedName("IsError")
    val IsError: Int? = 0,
    @SerializedName("Entity")
    val entity: List<GetVehicleEntity>?,
    @SerializedName("TotalRecords")
    val TotalRecords: Int? = 0
)
