/*
 * Gson parses a complaint history response into this class: results come back in the Vehicles
 * list, and the error state in IsError and ErrorDescription.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ComplaintHistoryResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Vehicles")
    val vehicles: List<Vehicles>
)
