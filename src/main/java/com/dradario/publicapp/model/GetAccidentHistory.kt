/*
 * Maps the accident details payload. It has an overall integer error flag and description, a
 * separate flag and description for the timeline, a message, the accident entity and its list of
 * timeline entries.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetAccidentHistory(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("IsErrorAccidentDetailTimelineEntity")
    val IsErrorAccidentDetailTimelineEntity: Int,
    @SerializedName("ErrorDescriptionAccidentDetailTimelineEntity")
    val ErrorDescriptionAccidentDetailTimelineEntity: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Entity")
    val entity: AccidentEntity,
    @SerializedName("AccidentDetailTimelineEntity")
    val accidentDetailTimelineEntity: List<Timeline>
)
