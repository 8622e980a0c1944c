package common

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of NewComplaintSuggestionFragment: whether closing its result goes on to another screen. */
data class ComplaintNavArgs(val navigateHome: Boolean = false) : NavArgs {

    fun shouldNavigateHome() = navigateHome

    fun toBundle() = Bundle().apply { putBoolean("navigateHome", navigateHome) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ComplaintNavArgs(bundle.getBoolean("navigateHome", false))
    }
}
