/*
 * Gson fills slot entries and break details from JSON; the error flag is an integer, not a
 * boolean.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetObjectionSlotsResult
(

    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Entity")
    val timeSlotEntity: List<TimeSlotEntity>,
    @SerializedName("BreakDetails")
    val breakDetails: BreakDetails

)
