package com.dradario.publicapp.ui.claim.estimateamount

import androidx.fragment.app.Fragment

/*
 * The estimate screen's pages (CalculateEstimateAmountActivity), which the first commit does not hold: the activity
 * only creates them and hands each its arguments (the keys of CalculateEstimateAmountActivity's companion). Called
 * members only.
 */

/** The workshop's estimate (page 0). */
class WorkshopEstimateFragment : Fragment()

/** The appraiser's estimate (page 1). */
class AppraiserEstimateFragment : Fragment()

/** The Taqdeer estimate, the only page in Taqdeer mode. */
class TaqdeerEstimateFragment : Fragment()
