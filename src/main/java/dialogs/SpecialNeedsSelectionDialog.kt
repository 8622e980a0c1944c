package dialogs

import android.app.AlertDialog
import android.content.Context

/**
 * Yes or No to special needs, with the current answer checked; the label the user picks goes to
 * the listener.
 */
class SpecialNeedsSelectionDialog(
    private val context: Context,
    private val options: ArrayList<String>,
    private val specialNeeds: Boolean,
    private val title: String
) {
    interface Listener {
        fun onRequestTypeSelected(requestType: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** options are Yes then No. */
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(options.toTypedArray(), if (specialNeeds) 0 else 1) { dialog, which ->
                dialog.dismiss()
                listener?.onRequestTypeSelected(options[which])
            }
            .show()
    }
}
