/*
 * Builds the NavDirections the dashboard navigates by: destinations without arguments use
 * ActionOnlyNavDirections, and the rest pair an id with a bundle through the private Directions
 * class.
 */
package com.dradario.publicapp.ui.dashboard

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.VehiclePolicyList

/** Navigation from DashboardFragment (navigation_dashboard). */
object DashboardDirections {

    /**
     * Holds a fixed id and a bundle the caller builds, so each call carries its own arguments.
     */
    private class Directions(override val actionId: Int, override val arguments: android.os.Bundle) : NavDirections

    fun actionDashboardToShowVehicleList(): NavDirections = ActionOnlyNavDirections(R.id.nav_vehiclesfragment)

    fun actionNavHomeToVehicleRegistrationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.nav_accident_registration_to_vehicle)

    fun actionNavHomeToNavLanguage(): NavDirections = ActionOnlyNavDirections(R.id.nav_changeLangauge)

    fun actionGlobalNavClaim(): NavDirections = ActionOnlyNavDirections(R.id.nav_claim)

    fun actionGlobalNavToDaSummary(caseNumber: String): NavDirections =
        Directions(R.id.nav_to_DA_summary, bundleOf("caseNumber" to caseNumber))

    fun actionGlobalNavigationTicketDetail(): NavDirections = ActionOnlyNavDirections(R.id.navigation_ticket_detail)

    /**
     * Of these keys, the NCD vehicle list reads only title, claimId, vehiclePolicies and uniqueId.
     * It takes NationalId from preferences instead, so nationalId, searchByStatus and
     * isFromEService reach it unread.
     */
    fun actionDashboardToNcdVehicleList(
        title: String?, claimId: Int, vehiclePolicyList: Array<VehiclePolicyList>, nationalId: String,
        uniqueId: String, searchByStatus: String, isFromEService: Boolean
    ): NavDirections = Directions(
        R.id.nav_ncdvehiclelist,
        bundleOf(
            "title" to title, "claimId" to claimId, "vehiclePolicies" to vehiclePolicyList, "nationalId" to nationalId,
            "uniqueId" to uniqueId, "searchByStatus" to searchByStatus, "isFromEService" to isFromEService
        )
    )
}
