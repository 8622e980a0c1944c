package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation back to the e-services menu as the only screen on the stack (the graph's global
 * action), with the flags of where the user comes from; the menu itself reads none of them.
 */
object EServiceNavDirections {

    fun actionToEServices(
        isFromEService: Boolean,
        isFromSaaedServices: Boolean,
        isFromDashboard: Boolean,
        isFromEcr: Boolean
    ): NavDirections = EServicesDirections(isFromEService, isFromSaaedServices, isFromDashboard, isFromEcr)

    private class EServicesDirections(
        val isFromEService: Boolean,
        val isFromSaaedServices: Boolean,
        val isFromDashboard: Boolean,
        val isFromEcr: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_nav_to_navigation_eServices

        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("isFromEService", isFromEService)
                putBoolean("isFromSaaedServices", isFromSaaedServices)
                putBoolean("isFromDashboard", isFromDashboard)
                putBoolean("isFromEcr", isFromEcr)
            }
    }
}
