package com.dradario.publicapp.ui.ecr.dashboard.da

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the damage-assessment list (nav_ecrdafragment): a case opens its summary. */
object ECRDAFragmentDirections {

    fun actionECRToDA(isFromDashboard: Boolean, caseNumber: String): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_ECRDAFragment_to_DASummaryFragment
        override val arguments = bundleOf("isFromDashboard" to isFromDashboard, "caseNumber" to caseNumber)
    }
}
