/*
 * Gson model pairing an integer DisabilityID with a String DisabilityName, using the same JSON
 * keys as Entity.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class DisabilityType(
    @SerializedName("DisabilityID")
    val DisabilityID: Int,
    @SerializedName("DisabilityName")
    val DisabilityName: String
)
