/*
 * Gson-parsed ticket reply that pairs a numeric TicketID with its TicketNumber string.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class TicketInsertData(

    @SerializedName("TicketID")
    val ticketID: Int,

    @SerializedName("TicketNumber")
    val ticketNumber: String


)
