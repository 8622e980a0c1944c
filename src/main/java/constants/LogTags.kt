package constants

/** The tag the app's log messages carry. */
object LogTags {
    @JvmStatic
    fun defaultTag() = "publicapp"
}
