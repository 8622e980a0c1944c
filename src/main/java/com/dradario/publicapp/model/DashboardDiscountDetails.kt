/*
 * Wraps a GetDashboardDetailsResult as the only field of a response.
 */
package com.dradario.publicapp.model

data class DashboardDiscountDetails (
    val GetDashboardDetailsResult: GetDashboardDetailsResult
)
