package utils

import android.util.Log
import java.io.File
import java.io.IOException

/**
 * Copies files on the caller's thread (the callers run it on an IO dispatcher).
 */
object FileCopier {

    /**
     * Copies source over target. A failure is logged and reported as false, never thrown; target
     * may then be empty or partly written, which callers check by its length.
     */
    @JvmStatic
    fun copy(source: File, target: File): Boolean =
        try {
            source.inputStream().use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            Log.e("FileCopier", "copy ${source.path} to ${target.path} failed", e)
            false
        }
}
