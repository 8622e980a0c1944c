/*
 * Maps the ticket call's result object, using Gson to read capitalised JSON keys into an error
 * flag, messages and the inserted ticket data.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

data class AddUpdateTicket(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("TicketInsertData")
    val ticketInsertData: TicketInsertData
)
