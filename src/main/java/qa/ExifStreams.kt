package qa

import android.media.ExifInterface
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.InputStream

/**
 * EXIF read from a stream (content-resolver pictures have no path to read it from).
 */
object ExifStreams {

    /** The EXIF of the picture in stream; the stream is read, not closed. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.N)
    fun exifFromStream(stream: InputStream): ExifInterface = ExifInterface(stream)

    /** The EXIF of the original picture in stream, read to go with a re-encoded copy; the stream is read, not closed. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.N)
    fun copyExif(stream: InputStream): ExifInterface = exifFromStream(stream)

    /** The orientation tag (ExifInterface.ORIENTATION_*) of the picture in stream; the stream is read, not closed. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.N)
    fun readOrientation(stream: InputStream): Int =
        exifFromStream(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
}
