/*
 * Navigation arguments for the damage-assessment summary, read from a Bundle. A missing caseNumber
 * throws IllegalArgumentException, while isFromDashboard defaults to false.
 */
package common

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the damage-assessment summary (nav_da_summary): the case to show. */
data class DASummaryArgs(val caseNumber: String, val isFromDashboard: Boolean = false) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DASummaryArgs = DASummaryArgs(
            bundle.getString("caseNumber") ?: throw IllegalArgumentException("Required argument \"caseNumber\" is missing"),
            bundle.getBoolean("isFromDashboard", false)
        )
    }
}
