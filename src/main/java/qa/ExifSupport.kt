package qa

/**
 * Called before ExifStreams reads a stream. Reading EXIF from a stream needs nothing set up first
 * on the Android versions that allow it (N and later), so there is nothing to do here.
 */
object ExifSupport {

    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun initialize() = prepare()
}
