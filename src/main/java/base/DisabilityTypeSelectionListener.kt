package base

import adapters.DisabilityAdapter
import listeners.SpecialNeedsDialogListener

/**
 * The profile screen's names for the special-needs callbacks: the types picked in the
 * special-needs sheet, and a type's tile removed from the grid (ids and names in the same order).
 */
interface DisabilityTypeSelectionListener : SpecialNeedsDialogListener, DisabilityAdapter.DisabilityAdapterListener {
    fun onDisabilityTypesSelected(ids: ArrayList<String>, name: ArrayList<String>)

    fun onDisabilityTypeRemoved(ids: ArrayList<String>, name: ArrayList<String>, position: Int)

    override fun onSpecialNeedsSelected(ids: ArrayList<String>, name: ArrayList<String>) =
        onDisabilityTypesSelected(ids, name)

    override fun onDeleteCardRequested(ids: ArrayList<String>, name: ArrayList<String>, position: Int) =
        onDisabilityTypeRemoved(ids, name, position)
}
