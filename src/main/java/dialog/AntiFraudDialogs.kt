/*
 * Two list pickers built on ListPickerDialog: one labels each case by its caseNumber, the other
 * each plate type by its platetype. Each offers a one-method Listener and stores that listener's
 * onSelect as the picker's picked callback.
 */
package dialog

import android.content.Context
import com.dradario.publicapp.model.PlateTypeModel
import com.dradario.publicapp.ui.contactus.model.OptionItem
import dialogs.ListPickerDialog

/** The user's cases by number. */
class CaseListDialog(context: Context, items: List<OptionItem>, title: String) :
    ListPickerDialog<OptionItem>(context, items, title, { it.caseNumber }) {
    interface Listener {
        fun onSelect(casesByNationalId: OptionItem)
    }

    fun setListener(listener: Listener) {
        // Each call replaces the earlier callback; the listener is held only through this bound
        // reference.
        picked = listener::onSelect
    }
}

/** The plate types by name. */
class PlateTypeDialog(context: Context, items: List<PlateTypeModel>, title: String) :
    ListPickerDialog<PlateTypeModel>(context, items, title, { it.platetype }) {
    interface Listener {
        fun onSelect(plateTypeModel: PlateTypeModel)
    }

    fun setListener(listener: Listener) {
        picked = listener::onSelect
    }
}
