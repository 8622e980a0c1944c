package common

/**
 * Told when an action the user started has finished, or when the dialog it showed was closed.
 */
interface ActionCallback {
    fun onComplete() {}

    fun onDismiss() {}
}
