package va

import android.app.AlertDialog
import android.content.Context
import com.dradario.publicapp.model.BankEntity
import helpers.CityAddressFormatter

/** The banks to pick from, by name in the app's language; the one picked goes to the listener. */
class BankListDialog(private val context: Context, private val banks: List<BankEntity>, private val title: String) {

    interface Listener {
        fun onItemSelected(requestType: BankEntity) = onSelected(requestType)

        /** The RMI edit's name for it. */
        fun onSelected(requestType: BankEntity) {}
    }

    private var listener: Listener? = null

    fun setOnItemSelected(listener: Listener) = setListener(listener)

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        val names = banks.map { CityAddressFormatter().format(context, it) }.toTypedArray()
        AlertDialog.Builder(context).setTitle(title)
            .setItems(names) { dialog, which ->
                dialog.dismiss()
                listener?.onItemSelected(banks[which])
            }.show()
    }
}
