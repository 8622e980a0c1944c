/*
 * Holds a Gson-mapped ticket registration response: an integer error flag, a message, an error
 * description and the TicketInsertData payload.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class RegisterObjectionTicket(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("TicketInsertData")
    val ticketInsertData: TicketInsertData
)
