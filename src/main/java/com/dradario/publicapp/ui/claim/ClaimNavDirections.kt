package com.dradario.publicapp.ui.claim

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimCaseEntity

/** Navigation from the list of cases a claim can be made on (NewClaimFragment). */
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
}
