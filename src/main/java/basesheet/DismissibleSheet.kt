package basesheet

/**
 * A screen that a sheet it opened may close, once that sheet is done.
 */
interface DismissibleSheet {
    fun dismissSheet()
}
