package utils

import android.content.Context
import com.facebook.FacebookSdk

/**
 * One-time setup of the analytics SDK for the screens that log app events.
 */
object AppSetup {
    @JvmStatic
    fun init(context: Context) {
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(context.applicationContext)
    }
}
