package com.dradario.publicapp.ui.remoteserverying.accidentregistration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the accident registration (nav_accident_registration). */
object AccidentRegistrationDirections {

    /** The vehicle step: the user's cars (select car). */
    fun actionToMasterData(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_accident_registration_to_select_car)

    /** The location step: the address picker, whose address leads on to the accident statement. */
    fun actionToLocation(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_accident_registration_to_location)

    /** Called before the camera screen opens; the camera keeps nothing between visits here, so there is nothing to clear. */
    fun clearCameraState() {}
}
