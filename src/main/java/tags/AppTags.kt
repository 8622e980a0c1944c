package tags

/** The tag the Saaed payment screen's log messages carry: the app's default one. */
object AppTags {
    @JvmStatic
    fun getTag() = constants.LogTags.defaultTag()
}
