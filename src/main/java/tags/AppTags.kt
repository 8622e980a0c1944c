package tags

/** The tag the Saaed payment screen's log messages carry: the app's default one. */
object AppTags {
    @JvmStatic
    fun getTag() = constants.LogTags.defaultTag()

    /** The same tag, as the Makshuf payment screen reads it. */
    @get:JvmName("tagValue")
    val tag: String get() = getTag()
}
