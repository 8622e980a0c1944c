/*
 * Feeds LicenseTypeMaster items to a spinner, using each item's position as its id.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dradario.publicapp.model.LicenseTypeMaster

/** The driving-licence types of the survey's master data, by name, for the licence screen's spinner. */
class LicenseTypeSpinnerAdapter(private val items: List<LicenseTypeMaster>, private val context: Context?) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): LicenseTypeMaster = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given, and a null context falls back to the parent's.
        // As only getView is overridden, BaseAdapter uses the same view for the dropdown rows.
        val view = convertView ?: LayoutInflater.from(context ?: parent.context)
            .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        (view as TextView).text = items[position].licenseTypeName
        return view
    }
}
