package com.dradario.publicapp.ui.claim.claimparties

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetPartyEntity
import com.dradario.publicapp.ui.claim.ClaimDataHolder

/** Navigation from a case's parties (ClaimPartiesFragment) on to the claim's details. */
object ClaimPartiesFragmentDirections {

    /** Starts the claim's data afresh before a claim on another party. */
    fun clearSelection() = ClaimDataHolder.reset()

    /** The claim's details (AddClaimFragment, under its argument names) for the party chosen and the receiving city. */
    fun toCorporateDetails(isNewClaim: Boolean, isClaimModeTwo: Boolean, casePartyEntity: GetPartyEntity, cityId: Int): NavDirections =
        object : NavDirections {
            override val actionId = R.id.nav_add_claim
            override val arguments = Bundle().apply {
                putBoolean("isNewClaim", isNewClaim)
                putBoolean("isClaimModeTwo", isClaimModeTwo)
                putParcelable("partyEntity", casePartyEntity)
                putInt("receivingCity", cityId)
            }
        }
}
