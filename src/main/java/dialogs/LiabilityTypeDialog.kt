/*
 * A holder rather than a dialog: each show() builds a new AlertDialog listing the strings
 * unchanged.
 */
package dialogs

import android.app.AlertDialog
import android.content.Context

/** The liability percentages to pick from, as given; the one picked goes to the listener. */
class LiabilityTypeDialog(
    private val context: Context,
    private val percentages: List<String>,
    private val title: String
) {
    interface OnLiabilitySelectedListener {
        fun onLiabilitySelected(requestType: String)
    }

    /**
     * Null until set; a pick then only closes the list.
     */
    private var listener: OnLiabilitySelectedListener? = null

    fun setOnLiabilitySelectedListener(listener: OnLiabilitySelectedListener) {
        this.listener = listener
    }

    fun show() {
        // The row index picks the same string back, so the second row gives percentages[1].
        AlertDialog.Builder(context).setTitle(title)
            .setItems(percentages.toTypedArray()) { dialog, which -> dialog.dismiss(); listener?.onLiabilitySelected(percentages[which]) }
            .show()
    }
}
