package basesheet

import analytics.logScreenView
import analytics.logUserAction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets: the screen views and user events they report to analytics, as
 * the app's fragments do.
 */
open class BaseBottomSheet : BottomSheetDialogFragment() {

    protected fun setScreenName(screenName: String?) = logScreenView(requireContext(), screenName)

    protected fun trackEvent(name: String?, category: String?) = logUserAction(requireContext(), name, category)
}
