/*
 * Backs spinners with master-data lists through one generic BaseAdapter; each subclass only
 * supplies the lambda that picks the field shown. A null list gives a count of zero, and a null
 * context falls back to the parent's. A null name leaves the row blank.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dradario.publicapp.model.ColorMaster
import com.dradario.publicapp.model.MakeMaster
import com.dradario.publicapp.model.ManufactureYearMaster
import com.dradario.publicapp.model.RemoteModelTypeMaster

/** One list of the survey's master data in a spinner (none while the list is missing), each item by its name. */
open class SurveyMasterSpinnerAdapter<T>(private val items: List<T>?, private val context: Context?, private val name: (T) -> String?) :
    BaseAdapter() {

    override fun getCount(): Int = items?.size ?: 0

    /**
     * Asserts the list is non-null. With a null list the count is zero, so there is no position to
     * ask for.
     */
    override fun getItem(position: Int): T = items!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given. Otherwise it inflates the platform's dropdown
        // item layout, which is a TextView.
        val view = convertView ?: LayoutInflater.from(context ?: parent.context)
            .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        (view as TextView).text = name(getItem(position))
        return view
    }
}

/** The vehicle registration's makes. */
class MakeSpinnerAdapter(items: List<MakeMaster>?, context: Context?) : SurveyMasterSpinnerAdapter<MakeMaster>(items, context, { it.MakeName })

/** The chosen make's models. */
class ModelTypeSpinnerAdapter(items: List<RemoteModelTypeMaster>?, context: Context?) :
    SurveyMasterSpinnerAdapter<RemoteModelTypeMaster>(items, context, { it.modelTypeName })

/** The colours. */
class ColorSpinnerAdapter(items: List<ColorMaster>?, context: Context?) : SurveyMasterSpinnerAdapter<ColorMaster>(items, context, { it.ColorName })

/** The manufacture years. */
class YearSpinnerAdapter(items: List<ManufactureYearMaster>?, context: Context?) :
    SurveyMasterSpinnerAdapter<ManufactureYearMaster>(items, context, { it.manufactureYear })
