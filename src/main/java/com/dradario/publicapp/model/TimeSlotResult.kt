/*
 * Gson wrapper that unpacks the GetObjectionSlotsResult key from a slot lookup reply.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class TimeSlotResult(
    @SerializedName("GetObjectionSlotsResult")
    val getObjectionSlotsResult: GetObjectionSlotsResult
)
