/*
 * Builds the AddClaimFragment direction for NonNajmFragment's form, renaming its parameters to the
 * argument names AddClaimFragment reads.
 */
package com.dradario.publicapp.ui.claim.nonnajm

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from NonNajmFragment's claim form on to the claim's steps (AddClaimFragment, under its argument names). */
object NonNajmDirections {
    fun actionNonNajmToClaimDetails(
        forClaim: Boolean, forNonClaim: Boolean, claimNumber: String?, insurerId: Int, claimType: Int, liability: String,
        cityId: Int, partyType: Int,
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_add_claim
        // forClaim goes in as isNewClaim, forNonClaim as isClaimModeTwo and claimType as
        // insuranceTypeId; liability stays a string, and a null claimNumber is stored as null.
        override val arguments = Bundle().apply {
            putBoolean("isNewClaim", forClaim)
            putBoolean("isClaimModeTwo", forNonClaim)
            putString("claimNumber", claimNumber)
            putInt("insuranceCompanyId", insurerId)
            putInt("insuranceTypeId", claimType)
            putString("requestorLiability", liability)
            putInt("receivingCity", cityId)
            putInt("partyTypeId", partyType)
        }
    }
}
