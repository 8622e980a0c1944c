package logging

/** The Saaed screens' names for [AppLogger]'s calls, with or without a tag. */
object AppLog {
    @JvmStatic
    fun debug(tag: String, message: String?) = AppLogger.debug("$tag: $message")

    @JvmStatic
    fun debug(message: String?) = AppLogger.debug(message.toString())

    @JvmStatic
    fun info(message: String?) = AppLogger.log(message)

    @JvmStatic
    fun log(message: String?) = AppLogger.log(message)

    @JvmStatic
    fun error(tag: String, message: String?) = AppLogger.error("$tag: $message")

    /** The Makshuf payment screen's short names for [debug] and [error]. */
    @JvmStatic
    fun d(message: String?) = debug(message)

    @JvmStatic
    fun e(tag: String, message: String?) = error(tag, message)
}
