package dialog

import androidx.fragment.app.FragmentManager
import dialogs.MessageDialogFragment

/** Shows a message in the app's message dialog; [cancelable] says whether back closes it. */
object DialogUtils {
    fun show(fragmentManager: FragmentManager, message: String, cancelable: Boolean) {
        MessageDialogFragment.newInstance("", message, null).also { it.isCancelable = cancelable }
            .show(fragmentManager, MessageDialogFragment::class.java.simpleName)
    }
}
