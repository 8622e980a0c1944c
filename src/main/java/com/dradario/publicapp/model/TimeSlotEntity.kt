/*
 * Describes one time slot read by Gson: its label text, plus flags for whether it is available and
 * whether it falls in a break.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class TimeSlotEntity(
    @SerializedName("Id")
    val Id: Int,

    @SerializedName("TimeSlots")
    val timeSlots: String,

    @SerializedName("IsSlotAvailable")
    val isSlotAvailable: Boolean,

    @SerializedName("IsBreakTime")
    var isBreakTime: Boolean,

    )
