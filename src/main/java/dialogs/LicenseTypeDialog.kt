package dialogs

import android.app.AlertDialog
import android.content.Context

/**
 * A titled list to pick one item from (a complaint's request and service types, a claim's licence types); the
 * listener names each item and gets the one picked.
 */
class LicenseTypeDialog<T>(private val context: Context, private val items: List<T>, private val title: String) {

    interface ItemSelectionListener<T> {
        fun onItemSelected(item: T)
        fun getItemLabel(item: T): String
    }

    /** The same listener as the claim screens name it. */
    interface Listener<T> {
        fun getDisplayName(item: T): String = getLabel(item)
        fun onItemSelected(licenseType: T) {
            onSelect(licenseType)
            onSelected(licenseType)
        }

        /** The anti-fraud form's, the RMI edit's and the leasing step's names for the same two. */
        fun getLabel(item: T): String = getItemName(item)
        fun getItemName(item: T): String = item.toString()
        fun onSelect(item: T) {}
        fun onSelected(item: T) {}
    }

    private var label: (T) -> String = { it.toString() }
    private var picked: (T) -> Unit = {}

    fun setSelectionListener(listener: ItemSelectionListener<T>) {
        label = listener::getItemLabel
        picked = listener::onItemSelected
    }

    fun setOnItemSelected(listener: Listener<T>) = setListener(listener)

    fun setListener(listener: Listener<T>) {
        label = listener::getDisplayName
        picked = listener::onItemSelected
    }

    fun show() {
        AlertDialog.Builder(context).setTitle(title)
            .setItems(items.map(label).toTypedArray()) { dialog, which -> dialog.dismiss(); picked(items[which]) }
            .show()
    }

    fun showDialog() = show()
}
