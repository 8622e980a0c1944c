/*
 * Shows registration types in a spinner, in both the closed view and the drop-down, each by its
 * model's name.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dradario.publicapp.model.RegistrationTypeModel

/** The registration types of a plate in a spinner, each shown in the language it was loaded for. */
class RegistrationTypeAdapter(items: List<RegistrationTypeModel>, context: Context) :
    ArrayAdapter<RegistrationTypeModel>(context, android.R.layout.simple_spinner_item, items) {
    /**
     * Gives the open list the platform's drop-down row layout.
     */
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /**
     * ArrayAdapter labels rows with toString; this sets the name instead, and a null name leaves
     * the text empty.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)?.name }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).apply { text = getItem(position)?.name }
}
