package com.dradario.publicapp.ui.claim.corporate

import android.os.Parcelable
import com.dradario.publicapp.ui.claim.ClaimFragmentDirections

/** Navigation from a claim by someone not the owner (CorporateFragment) to the case's parties. */
object CorporateNavigation {
    fun createDirections(
        claimantId: String, caseId: String, vehiclePlateNo: String, isCorporateClaim: Boolean, isEdit: Boolean, claimData: Parcelable?,
    ) = ClaimFragmentDirections.actionClaimFragmentToClaimPartiesFragment(claimantId, caseId, vehiclePlateNo, isCorporateClaim, isEdit, claimData)
}

/** Told the case number and the owner's ID once they are validated, when the screen was not opened from a claim. */
interface CorporateResultListener {
    fun onValidated(caseNumber: String, ownerId: String)
}
