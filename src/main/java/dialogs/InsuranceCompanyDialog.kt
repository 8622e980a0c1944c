/*
 * A holder rather than a dialog: it keeps the companies and the title, and each show() builds and
 * shows a new AlertDialog whose rows are the formatted company names.
 */
package dialogs

import android.app.AlertDialog
import android.content.Context
import com.dradario.publicapp.model.InsuranceCompanyEntity
import helpers.CityAddressFormatter

/** The insurers to pick from, by name in the app's language; the one picked goes to the listener. */
class InsuranceCompanyDialog(
    private val context: Context,
    private val companies: List<InsuranceCompanyEntity>,
    private val title: String
) {
    interface OnInsuranceCompanySelectedListener {
        fun onInsuranceCompanySelected(requestType: InsuranceCompanyEntity)
    }

    /**
     * Null until set; a pick then only closes the list.
     */
    private var listener: OnInsuranceCompanySelectedListener? = null

    fun setOnInsuranceCompanySelectedListener(listener: OnInsuranceCompanySelectedListener) {
        this.listener = listener
    }

    fun show() {
        // The names keep the list's order, so the tapped row maps back by index: the third row
        // gives companies[2].
        val names = companies.map { CityAddressFormatter().formatInsuranceCompany(context, it) }.toTypedArray()
        AlertDialog.Builder(context).setTitle(title)
            .setItems(names) { dialog, which -> dialog.dismiss(); listener?.onInsuranceCompanySelected(companies[which]) }
            .show()
    }
}
