/*
 * Two list pickers over ListPickerDialog, each labelling its rows by one field and handing the
 * chosen row to the picked callback.
 */
package pickers

import android.content.Context
import com.dradario.publicapp.ui.addupdate.model.CaseTypeEntity
import com.dradario.publicapp.ui.contactus.model.OptionItem
import dialogs.ListPickerDialog

/** The user's cases by number. */
class AccidentNumberDialog(context: Context, items: List<OptionItem>?, title: String) :
    ListPickerDialog<OptionItem>(context, items, title, { it.caseNumber }) {
    interface Listener {
        fun onSelected(caseItem: OptionItem)
    }

    // Replaces picked with a reference to the listener's method, so only the last listener set
    // receives picks.
    fun setListener(listener: Listener) {
        picked = listener::onSelected
    }
}

/** The case types by their text. */
class CaseTypeDialog(context: Context, items: List<CaseTypeEntity>?, title: String) :
    ListPickerDialog<CaseTypeEntity>(context, items, title, { it.text }) {
    interface Listener {
        fun onSelected(caseType: CaseTypeEntity)
    }

    fun setListener(listener: Listener) {
        picked = listener::onSelected
    }
}
