/*
 * Builds NavDirections from the complaint screen to its three sub-screens and back home. Only the
 * new-complaint direction carries an argument.
 */
package com.dradario.publicapp.ui.complainsuggestion

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import common.ComplaintNavArgs

/** Navigation from ComplaintSuggestionFragment (nav_complaint_suggestion): new, submitted, objection. */
object ComplaintSuggestionFragmentDirections {

    fun actionToNewComplaintSuggestion(navigateHome: Boolean): NavDirections = object : NavDirections {
        override val actionId = R.id.action_complaint_suggestion_to_new
        // ComplaintNavArgs writes the navigateHome flag into a Bundle, so the key matches what the
        // destination reads through the same class.
        override val arguments = ComplaintNavArgs(navigateHome).toBundle()
    }

    fun actionToSubmittedComplaintSuggestions(): NavDirections =
        ActionOnlyNavDirections(R.id.action_complaint_suggestion_to_submitted)

    fun actionToObjection(): NavDirections = ActionOnlyNavDirections(R.id.action_complaint_suggestion_to_objection)
}

/** Navigation out of the complaint flow: back to the e-services menu. */
object ComplaintFlowDirections {
    /**
     * Uses the same action id as the ECR claim's return to the e-services menu.
     */
    fun actionHome(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_to_navigation_eServices)
}
