package dialogs

import android.app.AlertDialog
import android.content.Context
import cases.CaseItem
import com.dradario.publicapp.model.CityModel
import com.dradario.publicapp.model.PrintFormType
import com.dradario.publicapp.model.PrintReasonModel
import utils.AppUtils
import utils.PrefKeys

/** A list to pick one item from, by its label; the item picked goes to the listener (the print screen's lists). */
open class PickListDialog<T>(
    private val context: Context,
    private val items: List<T>,
    private val title: String,
    private val label: (T) -> String?,
) {
    private var listener: ((T) -> Unit)? = null

    fun setOnItemClickListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items.map { label(it) ?: "" }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                listener?.invoke(items[which])
            }
            .show()
    }
}

private fun english(context: Context) = AppUtils.getPreferences(context).getString(PrefKeys.LANGUAGE, "ar") == "en"

/** The user's cases, by number. */
class CaseListDialog(context: Context, cases: List<CaseItem>, title: String) :
    PickListDialog<CaseItem>(context, cases, title, { it.caseNumber })

/** The cities, by name in the city's language type. */
class CityListDialog(context: Context, cities: List<CityModel>, title: String) :
    PickListDialog<CityModel>(context, cities, title, { it.getName(it.languageType) })

/** The forms and receipts that can be printed, by name (English or Arabic, as the app's language). */
class PrintFormTypeDialog(context: Context, forms: List<PrintFormType>, title: String) :
    PickListDialog<PrintFormType>(context, forms, title, { if (english(context)) it.downloadFormEnglishName else it.downloadFormArabicName })

/** The reasons a form is printed for, by name (English or Arabic, as the app's language). */
class PrintReasonDialog(context: Context, reasons: List<PrintReasonModel>, title: String) :
    PickListDialog<PrintReasonModel>(context, reasons, title, { if (english(context)) it.ReasonEnglishName else it.ReasonArabicName })
