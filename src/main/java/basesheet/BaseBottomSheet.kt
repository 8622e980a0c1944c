package basesheet

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import utils.PrefKeys

/**
 * Base of the app's bottom sheets: the screen views and user events they report to analytics, as
 * the app's fragments do.
 */
open class BaseBottomSheet : BottomSheetDialogFragment() {

    protected fun setScreenName(screenName: String?) {
        val bundle = Bundle()
        bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, screenName)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(PrefKeys.ANALYTICS_EVENT_SCREEN_VIEW, bundle)
    }

    protected fun trackEvent(name: String?, category: String?) {
        val bundle = Bundle()
        bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, name)
        bundle.putString(PrefKeys.ANALYTICS_PARAM_CATEGORY, category)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(PrefKeys.ANALYTICS_EVENT_USER_ACTION, bundle)
    }
}
