package com.dradario.publicapp.ui.ecr.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Where a sign-in goes on to, by where it started: the e-services menu, the Saaed services, the
 * dashboard or the profile (the screens MainActivity opens for a signed-in user from the same
 * places).
 */
object ServiceNavGraph {

    fun getEServicesMainFragmentAction(): NavDirections = ActionOnlyNavDirections(R.id.nav_eservicedetailsfragment)

    /** A sign-in started for self surveying: the e-services menu, where self surveying is offered. */
    fun getEServicesMainFragmentActionSS(): NavDirections = ActionOnlyNavDirections(R.id.nav_eservicedetailsfragment)

    /** A sign-in started from the Saaed services. */
    fun getEserviceLogoutAction(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_to_navigation_saaedService)

    fun getAccountAction(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_to_navigation_my_profile)

    fun getDashboardAction(): NavDirections = ActionOnlyNavDirections(R.id.navigation_dashboard)
}
