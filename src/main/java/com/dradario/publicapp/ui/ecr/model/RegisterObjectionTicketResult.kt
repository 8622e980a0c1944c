/*
 * Wraps the RegisterObjectionTicketResult JSON key around one RegisterObjectionTicket for Gson
 * parsing.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class RegisterObjectionTicketResult(
    @SerializedName("RegisterObjectionTicketResult")
    val registerObjectionTicketResult: RegisterObjectionTicket
)
