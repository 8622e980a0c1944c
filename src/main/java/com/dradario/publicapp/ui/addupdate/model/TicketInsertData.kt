/*
 * Gson-mapped result of a ticket insert, carrying the numeric ticket id and its ticket number
 * string.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

data class TicketInsertData(

    @SerializedName("TicketID")
    val ticketID: Int,

    @SerializedName("TicketNumber")
    val ticketNumber: String,

    )
