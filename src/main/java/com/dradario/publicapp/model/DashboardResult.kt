/*
 * Carries the dashboard reply read from JSON, with each @SerializedName tying a property to its
 * capitalised key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * The policy list falls back to empty only when this class is built in Kotlin without that
 * argument.
 */
data class DashboardResult(
        @SerializedName("IsError")
        val  isError: Int,
        @SerializedName("DashboardVehiclePolicyEntity")
        val dashboardPolicyEntity: ArrayList<DashboardPolicyEntity> = arrayListOf(),
        @SerializedName("AccidentDashboardTimeLineEntity")
        val accidentDashboardTimeLineEntity: AccidentDashboardTimeLineEntity,
        @SerializedName("AccidentDashboardActiveEntity")
        val accidentDashboardActiveEntity: List<AccidentDashboardActiveEntity>
)
