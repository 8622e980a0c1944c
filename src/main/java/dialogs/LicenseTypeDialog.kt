package dialogs

import android.app.AlertDialog
import android.content.Context

/** A titled list to pick one item from; the listener names each item and gets the one picked. */
class LicenseTypeDialog<T>(private val context: Context, private val items: List<T>, private val title: String) {

    interface ItemSelectionListener<T> {
        fun onItemSelected(item: T)
        fun getItemLabel(item: T): String
    }

    private var listener: ItemSelectionListener<T>? = null

    fun setSelectionListener(listener: ItemSelectionListener<T>) {
        this.listener = listener
    }

    fun show() {
        val labels = items.map { listener?.getItemLabel(it) ?: it.toString() }.toTypedArray()
        AlertDialog.Builder(context).setTitle(title)
            .setItems(labels) { dialog, which -> dialog.dismiss(); listener?.onItemSelected(items[which]) }
            .show()
    }
}
