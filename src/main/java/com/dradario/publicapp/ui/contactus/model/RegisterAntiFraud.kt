package com.dradario.publicapp.ui.contactus.model

import com.google.gson.annotations.SerializedName
import ticket.TicketResult

/** The reply to an anti-fraud report (RegisterAntiFraud). */
class RegisterAntiFraud(
    @SerializedName("RegisterAntiFraudResult")
    val data: TicketResult
)
