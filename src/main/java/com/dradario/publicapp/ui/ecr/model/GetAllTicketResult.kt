/*
 * Gson fills a ticket list reply: an Int error flag, two messages, the tickets under "Entity" and
 * a total record count.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName
import com.dradario.publicapp.ui.contactus.model.TicketDetails

data class GetAllTicketResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Entity")
    val caseList: List<TicketDetails>,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
