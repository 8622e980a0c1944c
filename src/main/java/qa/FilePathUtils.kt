package qa

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a file the user picked into a path the app can rename and upload, and reads a path's
 * extension.
 */
object FilePathUtils {

    /**
     * A file: Uri gives its own path. A content: Uri (what the system file picker returns) is copied
     * under its display name into the app's cache folder, and the copy's path is returned. Null when
     * there is no Uri or its content cannot be read.
     */
    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            val name = displayName(context, uri) ?: uri.lastPathSegment?.substringAfterLast('/') ?: "attachment"
            val folder = File(context.cacheDir, "picked").apply { mkdirs() }
            val copy = File(folder, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            copy.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** The extension with its dot, as ".pdf" for "/a/b/card.pdf"; "" when the file name has none. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        if (path == null) return ""
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot) else ""
    }

    private fun displayName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
        }?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
}
