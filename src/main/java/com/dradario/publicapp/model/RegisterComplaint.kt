/*
 * Carries a complaint registration reply: an error flag held as an Int, a message, an error
 * description and ticket data.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class RegisterComplaint(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("TicketInsertData")
    val ticketInsertData: TicketInsertData
)
