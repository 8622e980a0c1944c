package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import utils.PrefKeys

/** The analytics events the screens' bases log: a user action with its category, and a screen view. */
fun logUserAction(context: Context, name: String?, category: String?) {
    val bundle = Bundle()
    bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, name)
    bundle.putString(PrefKeys.ANALYTICS_PARAM_CATEGORY, category)
    FirebaseAnalytics.getInstance(context).logEvent(PrefKeys.ANALYTICS_EVENT_USER_ACTION, bundle)
}

fun logScreenView(context: Context, screenName: String?) {
    val bundle = Bundle()
    bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, screenName)
    FirebaseAnalytics.getInstance(context).logEvent(PrefKeys.ANALYTICS_EVENT_SCREEN_VIEW, bundle)
}
