package com.dradario.publicapp.ui.ecr.dashboard.da

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the damage-assessment summary: on to the claims on its case (the claim menu). */
object CorporateNavDirection {

    fun actionOpenCaseDetails(accountId: String, caseNumber: String, isFromDA: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_open_case_details
        override val arguments = bundleOf("accountId" to accountId, "caseNumber" to caseNumber, "isFromDA" to isFromDA)
    }

    /** Home, as the report's photo step leaves a report the backend refused. */
    fun actionNavHome(): NavDirections = androidx.navigation.ActionOnlyNavDirections(R.id.action_nav_home)
}
