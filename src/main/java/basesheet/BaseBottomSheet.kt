package basesheet

import analytics.logScreenView
import analytics.logUserAction
import android.app.ProgressDialog
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets: the screen views and user events they report to analytics, as
 * the app's fragments do.
 */
open class BaseBottomSheet : BottomSheetDialogFragment() {

    protected fun setScreenName(screenName: String?) = logScreenView(requireContext(), screenName)

    protected fun trackEvent(name: String?, category: String?) = logUserAction(requireContext(), name, category)

    // RMS: the QR code and OTP sheets' names for the same reports, their wait dialog and their app-events logger
    protected var logger: AppEventsLogger? = null
    private var progressDialog: ProgressDialog? = null

    protected fun trackScreen(screenName: String?) = setScreenName(screenName)
    protected fun logScreenView(screenName: String?) = setScreenName(screenName)
    protected fun logEvent(name: String?, category: String?) = trackEvent(name, category)

    protected fun showProgress(message: String?) {
        hideProgress()
        progressDialog = ProgressDialog.show(requireContext(), null, message, true, false)
    }

    protected fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
