package dialogs

import android.app.AlertDialog
import android.content.Context
import com.dradario.publicapp.R

/**
 * Asks which party the next photos are for: the user's own vehicle, then the other parties by
 * number. [onSelected] gets the 0-based choice.
 */
class PartySelectorDialog(
    private val context: Context,
    private val parties: Int,
    private val currentParty: Int,
    private val onSelected: (Int) -> Unit
) {
    fun show() {
        val names = Array(parties.coerceAtLeast(1)) { i ->
            if (i == 0) context.getString(R.string.your_vehicle) else context.getString(R.string.photo_party_label, "" + (i + 1))
        }
        AlertDialog.Builder(context)
            .setSingleChoiceItems(names, currentParty - 1) { dialog, which ->
                dialog.dismiss()
                onSelected(which)
            }
            .show()
    }
}
