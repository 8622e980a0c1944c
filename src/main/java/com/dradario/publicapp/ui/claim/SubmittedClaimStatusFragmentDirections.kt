package com.dradario.publicapp.ui.claim

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.GetPartyEntity

/** Navigation from a claim's status (SubmittedClaimStatusFragment): the documents or the edit its RMI asks for. */
object SubmittedClaimStatusFragmentDirections {
    fun navigationRmiUploadDoc(): NavDirections = ActionOnlyNavDirections(R.id.navigation_rmi_upload_doc)

    fun navigateToNajmEditClaim(): NavDirections = ActionOnlyNavDirections(R.id.navigate_to_najm_edit_claim)

    /** A claim not on a case of ours, edited in the claim's steps. */
    fun actionToEditClaim(
        isNewClaim: Boolean, isClaimModeTwo: Boolean, claimsRmiDetails: ClaimsRMIDetailsResult?, partyEntity: GetPartyEntity?,
    ): NavDirections = ClaimNavDirections.toClaimDetails(isNewClaim, isClaimModeTwo, claimsRmiDetails, partyEntity)
}
