package dialogs

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.profile.ProfileNavigation

/**
 * The city belongs to the national address: this tells the user so and opens the national-address
 * screen from the given screen, where the city is picked.
 */
class CitySelectionDialog(context: Context, fragment: Fragment) : AlertDialog(context) {
    init {
        setTitle(context.getString(R.string.print_form_select_city))
        setMessage(context.getString(R.string.profile_city_in_address))
        setButton(BUTTON_POSITIVE, context.getString(R.string.profile_national_address)) { _, _ ->
            fragment.findNavController().navigate(ProfileNavigation.toNext(null))
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_button_cancel)) { _, _ -> }
    }
}
