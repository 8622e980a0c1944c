/*
 * Gson wrapper that unwraps the GetTicketDetailTimeLinesResult object from the reply.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetTicketDetailTimeLinesResponse(
    @SerializedName("GetTicketDetailTimeLinesResult")
    val GetTicketDetailTimeLinesResult: GetTicketDetailTimeLinesResult
)
