package com.dradario.publicapp.ui.claim.iban

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from an ECR claim's first step (ECRClaimOneFragment): the leasing step or the claim request's details. */
object ECRClaimOneFragmentDirections {
    fun actionDirections(): NavDirections = ActionOnlyNavDirections(R.id.nav_ecrNewClaim_second)
}

/** Navigation to an ECR claim request's details (ECRClaimDetailFragment). */
object ECRClaimDetailDirections {
    fun actionDirections(): NavDirections = ActionOnlyNavDirections(R.id.nav_ecr_claim_detail)
}

/** Navigation from an ECR claim's leasing step (ECRClaimTwoFragment) to the claim request's details. */
object ECRClaimTwoFragmentDirections {
    fun actionNavEcrClaimTwoToNavEcrClaimDetail(): NavDirections = ActionOnlyNavDirections(R.id.nav_ecr_claim_detail)
}
