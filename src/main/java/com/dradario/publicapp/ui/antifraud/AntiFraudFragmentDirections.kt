package com.dradario.publicapp.ui.antifraud

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from AntiFraudFragment: the map to pick the location from. */
object AntiFraudFragmentDirections {
    fun actionAntiFraudToUserLocation(): NavDirections = ActionOnlyNavDirections(R.id.action_anti_fraud_to_user_location)
}
