/*
 * Gson model pairing a nullable case number with an integer liability percentage.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AccidentDashboard(
    @SerializedName("CaseNumber") val caseNumber: String?,
    @SerializedName("LiabilityPercentage") val liabilityPercentage: Int
)
