package base

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the claim menu (nav_claim): whether to go straight on to the parties of an accident. */
data class ClaimFragmentArgs(
    val redirectToClaimTimeline: Boolean = false,
    val redirectAccidentNumber: String? = null,
    val redirectNationalId: String? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ClaimFragmentArgs = ClaimFragmentArgs(
            bundle.getBoolean("redirectToClaimTimeline", false),
            bundle.getString("redirectAccidentNumber"),
            bundle.getString("redirectNationalId"),
        )
    }
}
