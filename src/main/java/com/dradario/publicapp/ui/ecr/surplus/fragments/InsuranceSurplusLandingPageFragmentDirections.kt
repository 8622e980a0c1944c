/*
 * Each function returns a fresh ActionOnlyNavDirections wrapping a single action id, so neither
 * destination receives arguments from this screen; the caller hands the result to its
 * NavController.
 */
package com.dradario.publicapp.ui.ecr.surplus.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the surplus landing page (nav_insurance_surplus_landing_page): the policy check and the FAQ. */
object InsuranceSurplusLandingPageFragmentDirections {

    /**
     * ActionOnlyNavDirections supplies an empty argument bundle.
     */
    fun actionInsuranceSurplusLandingPageFragmentToInsuranceSurplusLandingPageCheckPolicy(): NavDirections =
        ActionOnlyNavDirections(R.id.action_insuranceSurplusLandingPageFragment_to_insuranceSurplusLandingPageCheckPolicy)

    /**
     * Differs from the policy-check action only in its id.
     */
    fun actionInsuranceSurplusLandingPageFragmentToInsuranceSurplusFaqFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_insuranceSurplusLandingPageFragment_to_insuranceSurplusFaqFragment)
}
