package helper

import logging.AppLogger

/** Debug log lines, written through AppLogger. */
object AppLog {
    @JvmStatic
    fun debug(message: String?) = AppLogger.debug(message ?: "null")
}
