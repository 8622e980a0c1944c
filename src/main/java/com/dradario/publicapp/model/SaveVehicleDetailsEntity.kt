/*
 * Two Boolean flags from a vehicle save reply: duplicate detected and save succeeded.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SaveVehicleDetailsEntity(
    @SerializedName("IsDuplicate")
    val isDuplicate: Boolean,
    @SerializedName("SaveSuccess")
    val saveSuccess: Boolean
)
