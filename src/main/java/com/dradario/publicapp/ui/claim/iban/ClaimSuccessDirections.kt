package com.dradario.publicapp.ui.claim.iban

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from a submitted ECR claim (ClaimSuccessFragment): home, the e-services menu as the only entry. */
object SubmittedClaimStatusAdapter {
    fun toCorporateDirection(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_to_navigation_eServices)
}
