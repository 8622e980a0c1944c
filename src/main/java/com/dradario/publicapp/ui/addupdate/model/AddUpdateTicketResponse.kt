/*
 * Top-level wrapper that Gson fills from the "AddUpdateTicketResult" key of the response.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

class AddUpdateTicketResponse(
    @SerializedName("AddUpdateTicketResult")
    val addUpdateTicket: AddUpdateTicket
)
