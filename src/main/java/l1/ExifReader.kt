package l1

import android.media.ExifInterface

/**
 * Reads the EXIF tags of a picture file. A tag the file does not carry, or a file that cannot be
 * read, gives "".
 */
class ExifReader(path: String) {
    private val exif: ExifInterface? = try {
        ExifInterface(path)
    } catch (e: Exception) {
        null
    }

    fun getAttribute(tag: String): String = exif?.getAttribute(tag) ?: ""
}
