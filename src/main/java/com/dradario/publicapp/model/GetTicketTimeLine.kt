/*
 * Outer JSON wrapper whose single GetTicketTimeLineResult key Gson unwraps into the result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetTicketTimeLine (
    @SerializedName("GetTicketTimeLineResult" ) val getTicketTimeLineResult : GetTicketTimeLineResult
)
