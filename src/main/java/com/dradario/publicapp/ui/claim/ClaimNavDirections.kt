package com.dradario.publicapp.ui.claim

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimCaseEntity
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.GetPartyEntity

/** Navigation from the list of cases a claim can be made on (NewClaimFragment) and from the claims waiting for documents (ClaimUploadDocFragment). */
object ClaimNavDirections {

    fun toNotOwnerInfo(): NavDirections = ActionOnlyNavDirections(R.id.nav_claim_corporate)

    fun toNonNajmCases(): NavDirections = ActionOnlyNavDirections(R.id.nav_claim_non_najm)

    /** The case's parties (ClaimPartiesFragment, under its argument names), on to the claim's steps. */
    fun toClaimForm(
        nationalId: String, caseNumber: String, plateNumber: String, isCaseTypeNajm: Boolean, isInDateRange: Boolean,
        entity: ClaimCaseEntity,
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_claim_parties
        override val arguments = Bundle().apply {
            putString("claimantId", nationalId)
            putString("caseId", caseNumber)
            putString("vehiclePlateNo", plateNumber)
            putBoolean("isCaseTypeNajm", isCaseTypeNajm)
            putBoolean("isInDateRange", isInDateRange)
            putParcelable("entity", entity)
        }
    }

    /** A claim's documents upload (UploadClaimDocumentFragment); its claim goes in the arguments the caller passes. */
    fun toClaimUpload(): NavDirections = ActionOnlyNavDirections(R.id.navigation_claim_upload_fragment)

    /** A claim opened for editing in the claim's steps (AddClaimFragment), with the fields its RMI asks for. */
    fun toClaimDetails(
        isNewClaim: Boolean, isClaimModeTwo: Boolean, claimsRmiDetails: ClaimsRMIDetailsResult?, partyEntity: GetPartyEntity?,
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_add_claim
        override val arguments = Bundle().apply {
            putBoolean("isNewClaim", isNewClaim)
            putBoolean("isClaimModeTwo", isClaimModeTwo)
            putParcelable("claimsRmiDetails", claimsRmiDetails)
            putParcelable("partyEntity", partyEntity)
        }
    }
}
