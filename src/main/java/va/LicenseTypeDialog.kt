package va

import android.app.AlertDialog
import android.content.Context

/** The licence types to pick from, named by the listener; the one picked goes to the listener. */
class LicenseTypeDialog<T>(private val context: Context, private val items: List<T>, private val title: String) {

    interface Listener<T> {
        fun getDisplayName(item: T): String
        fun onItemSelected(licenseType: T)
    }

    private var listener: Listener<T>? = null

    fun setListener(listener: Listener<T>) {
        this.listener = listener
    }

    fun show() {
        val names = items.map { listener?.getDisplayName(it) ?: it.toString() }.toTypedArray()
        AlertDialog.Builder(context).setTitle(title)
            .setItems(names) { dialog, which ->
                dialog.dismiss()
                listener?.onItemSelected(items[which])
            }.show()
    }
}
