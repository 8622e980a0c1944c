package m4

import android.content.Context
import com.facebook.appevents.AppEventsLogger

/**
 * Stand-in for the obfuscated factory of the Facebook app-events logger (no registry serves it): the served
 * library's own logger for the context.
 */
object RequestLogger {
    @JvmStatic
    fun create(context: Context): AppEventsLogger = AppEventsLogger.newLogger(context)
}
