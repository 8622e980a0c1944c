package base

import analytics.logScreenView
import analytics.logUserAction
import android.app.ProgressDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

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

    fun trackEvent(name: String?, category: String?) = logUserAction(requireContext(), name, category)

    fun trackScreen(screenName: String?) = logScreenView(requireContext(), screenName)

    override fun onDestroyView() {
        dismissCommonUploadingDialog()
        super.onDestroyView()
    }

    // claims: the claim PDF dialog
    val baseFragmentContext: android.content.Context get() = requireContext()

    fun requireBaseContext(): android.content.Context = requireContext()

    fun logAnalyticsEvent(name: String?, category: String?) = trackEvent(name, category)

    // claims: filing (the claim's code dialog)
    val baseSharedPref: android.content.SharedPreferences? get() = utils.AppUtils.getPreferences(requireContext())

    /** The session has expired: MainActivity tells the user and signs them out, as BaseFragment does. */
    fun showAppLogoutDialog() {
        requireContext().sendBroadcast(android.content.Intent("najm.publicapp.logout").setPackage(requireContext().packageName))
    }
}
