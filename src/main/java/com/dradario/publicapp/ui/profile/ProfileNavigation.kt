package com.dradario.publicapp.ui.profile

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from the profile: on to the national address (with the city shown on the profile),
 * to the password change, and to the language selection.
 */
object ProfileNavigation {

    fun toNext(cityName: String?): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_profile_to_national_address
        override val arguments = bundleOf("cityName" to cityName)
    }

    fun toFirst(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_to_change_password)

    fun toSecond(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_to_change_language)
}
