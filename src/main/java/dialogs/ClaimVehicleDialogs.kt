/*
 * Three thin subclasses of ListPickerDialog, each passing on its items, its title and a labeller
 * that builds a new CityAddressFormatter for every item it names. Each class's setListener puts
 * the listener's method into the base class's picked callback, so a pick reaches the listener with
 * the item's own type.
 */
package dialogs

import android.content.Context
import com.dradario.publicapp.model.ManufacutreYears
import com.dradario.publicapp.model.SaudiPlateTypes
import com.dradario.publicapp.model.VehiclePlateTypes
import helpers.CityAddressFormatter

/** The claim form's vehicle lists (ClaimStep1Fragment), each item by its name in the app's language. */
class ManufYearDialog(context: Context, items: List<ManufacutreYears>, title: String) :
    ListPickerDialog<ManufacutreYears>(context, items, title, { CityAddressFormatter().getManufactureYearName(context, it) }) {
    interface Listener {
        fun onItemSelected(requestType: ManufacutreYears)
    }

    // Replaces the inherited picked callback, so only the most recently set listener is told of a
    // pick.
    fun setListener(listener: Listener) {
        picked = listener::onItemSelected
    }
}

class PlateTypeDialog(context: Context, items: List<VehiclePlateTypes>, title: String) :
    ListPickerDialog<VehiclePlateTypes>(context, items, title, { CityAddressFormatter().getPlateTypeName(context, it) }) {
    interface Listener {
        fun onItemSelected(requestType: VehiclePlateTypes)
    }

    fun setListener(listener: Listener) {
        picked = listener::onItemSelected
    }
}

class SaudiPlateTypeDialog(context: Context, items: List<SaudiPlateTypes>, title: String) :
    ListPickerDialog<SaudiPlateTypes>(context, items, title, { CityAddressFormatter().getSaudiPlateTypeName(context, it) }) {
    interface Listener {
        fun onItemSelected(requestType: SaudiPlateTypes)
    }

    fun setListener(listener: Listener) {
        picked = listener::onItemSelected
    }
}
