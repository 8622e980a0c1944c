package core

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs

/**
 * Arguments of a case's parties (nav_claim_parties): the claimant, the case, the claimant's plate among the case's
 * vehicles, whether it is a corporate claim, whether a claim is being edited and the claim's data.
 */
data class ClaimPartiesFragmentArgs(
    val claimantId: String,
    val caseId: String,
    val vehiclePlateNo: String = "",
    val isCorporateClaim: Boolean = false,
    val isEdit: Boolean = false,
    val claimData: Parcelable? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ClaimPartiesFragmentArgs = ClaimPartiesFragmentArgs(
            bundle.getString("claimantId") ?: throw IllegalArgumentException("Required argument \"claimantId\" is missing"),
            bundle.getString("caseId") ?: throw IllegalArgumentException("Required argument \"caseId\" is missing"),
            bundle.getString("vehiclePlateNo") ?: "",
            bundle.getBoolean("isCorporateClaim", false),
            bundle.getBoolean("isEdit", false),
            @Suppress("DEPRECATION") bundle.getParcelable("claimData"),
        )
    }
}
