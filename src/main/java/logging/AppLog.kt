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
}
