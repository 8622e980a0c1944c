package base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import utils.PrefKeys

/**
 * Base of the app's dialog screens: the progress dialog shown while a request runs and the
 * analytics events, as BaseFragment has them for full screens.
 */
@Suppress("DEPRECATION")
open class BaseDialogFragment : DialogFragment() {
    private var progressDialog: ProgressDialog? = null

    /** The activity the dialog is shown over. */
    fun hostActivity(): FragmentActivity = requireActivity()

    fun showCommonUploadingDialog(message: String?) {
        dismissCommonUploadingDialog()
        progressDialog = ProgressDialog.show(requireContext(), null, message, true, false)
    }

    fun dismissCommonUploadingDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun trackEvent(name: String?, category: String?) {
        val bundle = Bundle()
        bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, name)
        bundle.putString(PrefKeys.ANALYTICS_PARAM_CATEGORY, category)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(PrefKeys.ANALYTICS_EVENT_USER_ACTION, bundle)
    }

    fun trackScreen(screenName: String?) {
        val bundle = Bundle()
        bundle.putString(PrefKeys.ANALYTICS_PARAM_NAME, screenName)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(PrefKeys.ANALYTICS_EVENT_SCREEN_VIEW, bundle)
    }

    override fun onDestroyView() {
        dismissCommonUploadingDialog()
        super.onDestroyView()
    }
}
