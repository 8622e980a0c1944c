/*
 * Builds NavDirections for the claim menu's destinations. Four of them carry only a destination
 * id. The parties direction also packs its arguments into a Bundle under fixed keys, which the
 * destination reads by name, so a renamed key loses that value.
 */
package com.dradario.publicapp.ui.claim

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the claim menu (ClaimFragment): a new claim, the claim record, an accident's parties, documents. */
object ClaimFragmentDirections {

    fun actionClaimFragmentToNewClaimMainFragment(): NavDirections = ActionOnlyNavDirections(R.id.navigation_newclaimfragment)

    /**
     * navigation_claim_submitted and nav_claim_submitted are separate destination ids, reached by
     * different functions.
     */
    fun actionClaimFragmentToSubmittedClaimsFragment(): NavDirections = ActionOnlyNavDirections(R.id.navigation_claim_submitted)

    fun actionClaimFragmentToClaimSubmitted(): NavDirections = ActionOnlyNavDirections(R.id.nav_claim_submitted)

    fun actionClaimFragmentToUploadMoreDocuments(): NavDirections = ActionOnlyNavDirections(R.id.nav_claim_upload_more_documents)

    /**
     * isCorporateClaim has a default but isEdit after it has none, so the default applies only to
     * callers using named arguments; positional callers must pass both flags.
     */
    fun actionClaimFragmentToClaimPartiesFragment(
        claimantId: String, caseId: String, vehiclePlateNo: String,
        isCorporateClaim: Boolean = false, isEdit: Boolean, claimData: Parcelable?,
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_claim_parties
        // The Bundle is built once, when the object is created; a null claimData is stored as a
        // null value under "claimData".
        override val arguments = Bundle().apply {
            putString("claimantId", claimantId)
            putString("caseId", caseId)
            putString("vehiclePlateNo", vehiclePlateNo)
            putBoolean("isCorporateClaim", isCorporateClaim)
            putBoolean("isEdit", isEdit)
            putParcelable("claimData", claimData)
        }
    }
}
