package com.dradario.publicapp.ui.rms.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from RMSAccidentDashboardFragment: the party's vehicle step, to the list of the user's vehicles. */
object RMSAccidentDashboardFragmentDirections {
    fun actionToVehicleDetails(): NavDirections = ActionOnlyNavDirections(R.id.nav_rms_vehicle_listing)
}
