package c9

import android.util.Log

/** The appointment calendar's log lines, written to Android's log under each view's tag. */
object WeekDayLogger {
    fun debug(tag: String, message: String) = Log.d(tag, message)

    fun info(tag: String, message: String) = Log.i(tag, message)

    fun warn(tag: String, message: String) = Log.w(tag, message)
}
