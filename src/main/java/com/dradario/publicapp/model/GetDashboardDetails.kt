/*
 * Gson wrapper that maps the GetDashboardDetailsResult JSON key to a DashboardResult field.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetDashboardDetails(
    @SerializedName("GetDashboardDetailsResult")
    val dashboardResult: DashboardResult
)
