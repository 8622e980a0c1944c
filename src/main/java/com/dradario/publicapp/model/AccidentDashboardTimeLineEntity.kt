/*
 * Gson model combining one AccidentDashboard summary with a list of Timeline entries read from the
 * "Timeline" key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AccidentDashboardTimeLineEntity(
    @SerializedName("accidentDashboard") val accidentDashboard: AccidentDashboard,
    @SerializedName("Timeline") val timeline: List<Timeline>
)
