/*
 * Combines two results read from one JSON response: the appointment update result and a
 * duplicate-ticket check result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateObjectionAppointment(
    @SerializedName("UpdateObjectionAppointmentResult")
    val updateObjectionAppointmentResult: UpdateObjectionAppointmentResult,
    @SerializedName("CheckDuplicateTicketResult")
    val checkDuplicateTicketResult: CheckForDuplicateTicket
)
