package com.dradario.publicapp.ui.remoteserverying.selectcar

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the select-car screen (nav_select_car). */
object RSSelectCarFragmentDirections {

    /** Called before a car's policies open; they read everything from their arguments, so nothing is kept to clear. */
    fun clearNavigation() {}

    /** Back to the accident registration that opened the select-car screen. */
    fun actionToAccidentRegistration(): NavDirections = ActionOnlyNavDirections(R.id.action_select_car_to_accident_registration)
}
