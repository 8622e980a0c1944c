package listener

/**
 * Told when a dialog is dismissed or cancelled.
 */
interface ChangeListener {
    fun onDismiss()
    fun onCancel()
}
