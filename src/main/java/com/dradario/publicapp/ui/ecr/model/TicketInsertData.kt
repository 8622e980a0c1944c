/*
 * Gson-mapped ticket reference holding a numeric ID and a string ticket number.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class TicketInsertData(
    @SerializedName("TicketID")
    val ticketID: Int,
    @SerializedName("TicketNumber")
    val ticketNumber: String
)
