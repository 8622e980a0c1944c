package dialogs

import android.app.AlertDialog
import android.content.Context
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.RequestType
import utils.AppUtils

/** A titled list to pick one item from, each item named by [label]; the subclasses name their listener. */
open class ListPickerDialog<T>(
    private val context: Context, items: List<T>?, private val title: String, private val label: (T) -> String
) {
    private val items = items.orEmpty()
    protected var picked: (T) -> Unit = {}

    fun show() {
        AlertDialog.Builder(context).setTitle(title)
            .setItems(items.map(label).toTypedArray()) { dialog, which -> dialog.dismiss(); picked(items[which]) }
            .show()
    }

    fun showDialog() = show()
}

/** The add/update form's request types. */
class SubCategoryDialog(context: Context, items: List<RequestType>?, title: String) :
    ListPickerDialog<RequestType>(context, items, title, { it.requestTypeName }) {
    interface Listener {
        fun onSelected(requestType: RequestType)
    }

    fun setListener(listener: Listener) {
        picked = listener::onSelected
    }
}

/** Cities by name in the app's language (Arabic or English). */
class CitiesDialog(context: Context, items: List<CityEntity>?, title: String) : ListPickerDialog<CityEntity>(
    context, items, title, { if (AppUtils.getCurrentLanguage(context) == "ar") it.cityArabicName else it.cityEnglishName }
) {
    interface Listener {
        fun onSelected(entity: CityEntity)
    }

    fun setListener(listener: Listener) {
        picked = listener::onSelected
    }
}
