package com.dradario.publicapp.ui.ecr.dashboard.summary

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the accident summary: on to the claims on its case (the claim menu). */
object SummaryNav {

    fun actionToDaDetails(accountId: String, caseNumber: String, isFromDA: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_open_case_details
        override val arguments = bundleOf("accountId" to accountId, "caseNumber" to caseNumber, "isFromDA" to isFromDA)
    }

    /** Called before the claim is opened; the claim graph itself is reached by its id. */
    fun actionToClaim() {}
}
