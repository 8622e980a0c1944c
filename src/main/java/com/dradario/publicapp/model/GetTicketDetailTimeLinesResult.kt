/*
 * Gson fills this class from a ticket detail timeline response: an integer error flag, a message,
 * an error description and an Entity list of ObjectionTimeLine.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetTicketDetailTimeLinesResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String?,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Entity")
    val entity: List<ObjectionTimeLine>
)
