/*
 * Gson reads the all-tickets result from its single JSON reply key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetAllTicketResponse(
    @SerializedName("GetAllTicketsResult")
    val getAllTicketResult: GetAllTicketResult,
)
