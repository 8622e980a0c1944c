package dialog

import android.app.AlertDialog
import android.content.Context
import com.dradario.publicapp.ui.ecr.model.CityEntity
import helpers.CityAddressFormatter

/** The cities to pick from, by name in the app's language; the one picked goes to the listener. */
class CityListDialog(
    private val context: Context,
    private val cities: List<CityEntity>,
    private val title: String
) {
    interface OnCitySelectedListener {
        fun onCitySelected(requestType: CityEntity)
    }

    private var listener: OnCitySelectedListener? = null

    fun setOnCitySelectedListener(listener: OnCitySelectedListener) {
        this.listener = listener
    }

    fun show() {
        val names = cities.map { CityAddressFormatter().format(context, it) }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(names) { dialog, which ->
                dialog.dismiss()
                listener?.onCitySelected(cities[which])
            }
            .show()
    }

    // claims: the parties screen's receiving city
    fun setListener(onSelected: (CityEntity) -> Unit) = setOnCitySelectedListener(object : OnCitySelectedListener {
        override fun onCitySelected(requestType: CityEntity) = onSelected(requestType)
    })

    fun showDialog() = show()
}
