package helpers

import android.util.Log
import logging.AppLogger

/**
 * The tree AppStorage plants in AppLogger: every message goes to the Android log under one tag.
 */
class LogTree : AppLogger.Tree {
    override fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
    }

    private companion object {
        const val TAG = "Publicapp"
    }
}
