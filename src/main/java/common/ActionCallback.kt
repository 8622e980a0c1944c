package common

/**
 * Told when an action the user started has finished.
 */
interface ActionCallback {
    fun onComplete()
}
