package dialogs

import androidx.fragment.app.FragmentManager

/** The server's message in a dialog with an OK button. */
object MsgDlg {
    const val TAG = "MsgDlg"

    @JvmStatic
    fun show(fragmentManager: FragmentManager, message: String?) =
        MessageDialogFragment.newInstance("", message.orEmpty(), null).show(fragmentManager, TAG)
}
