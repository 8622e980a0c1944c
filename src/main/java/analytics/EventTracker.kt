/*
 * Wraps an AppEventsLogger built on the application context. getInstance makes a new tracker on
 * every call rather than keeping one.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger

/**
 * Logs the app's events to the analytics SDK's event logger.
 */
class EventTracker private constructor(context: Context) {
    private val logger = AppEventsLogger.newLogger(context)

    fun logEvent(name: String?, parameters: Bundle?) {
        // Events with a null name are dropped without logging.
        if (name != null) logger.logEvent(name, parameters)
    }

    fun logRegistration(registrationMethod: String?) {
        val parameters = Bundle()
        // A null method is put into the bundle as null.
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod)
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = EventTracker(context.applicationContext)
    }
}
