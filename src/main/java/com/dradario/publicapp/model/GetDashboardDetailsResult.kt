/*
 * Has no SerializedName annotations, so Gson matches JSON keys to these exact capitalised property
 * names.
 */
package com.dradario.publicapp.model

data class GetDashboardDetailsResult(
    val DashboardVehiclePolicyEntity: DashboardPolicyEntity,
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String
)
