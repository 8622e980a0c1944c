package callback

/** What the photo lists tell their screen: a photo at [position] was checked or unchecked. */
object ImageAdapterCallbacks {
    interface ItemClickListener {
        fun onItemChecked(position: Int, isChecked: Boolean)
    }
}
