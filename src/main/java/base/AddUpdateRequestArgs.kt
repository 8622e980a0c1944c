package base

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of AddUpdateRequestFragment: whether the request updates (true) or adds (false). */
data class AddUpdateRequestArgs(val isUpdateMode: Boolean = false) : NavArgs {

    fun toBundle() = Bundle().apply { putBoolean("isUpdateMode", isUpdateMode) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AddUpdateRequestArgs(bundle.getBoolean("isUpdateMode", false))
    }
}
