package listeners

/**
 * Told which disability types the user picked in the special-needs sheet: their ids and names, in
 * the same order.
 */
interface SpecialNeedsDialogListener {
    fun onSpecialNeedsSelected(ids: ArrayList<String>, name: ArrayList<String>)
}
