package ui

import analytics.logScreenView
import analytics.logUserAction
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the report-accident steps and the case screen over its map: the layout id, the context it was attached
 * with, and analytics events.
 * Its own base, since the steps name their layout as the property layoutId, which base.BaseFragment's
 * getLayoutId() would clash with.
 */
@Suppress("DEPRECATION")
open class ReportAccidentBaseFragment : Fragment() {
    open val layoutId: Int
        get() = 0

    lateinit var appContext: Context

    fun attachContext(context: Context) {
        appContext = context
    }

    fun logScreen(screenName: String?) = logScreenView(requireContext(), screenName)

    fun logEvent(name: String?, category: String?) = logUserAction(requireContext(), name, category)

    // case details: view models by the activity's factory (the app's objects), its preferences, progress dialog,
    // analytics with a label, and an expired session
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    private var preferences: SharedPreferences? = null
    private var progressDialog: ProgressDialog? = null

    fun getPrefs(): SharedPreferences? = preferences

    fun setPrefs(prefs: SharedPreferences?) {
        preferences = prefs
    }

    fun logAction(name: String?, category: String?) = logEvent(name, category)

    fun logEvent(name: String?, category: String?, label: String?) = logEvent(name, "$category: $label")

    fun showProgress(message: String?) {
        hideProgress()
        progressDialog = ProgressDialog.show(requireContext(), null, message, true, false)
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** The session has expired: MainActivity tells the user and signs them out. */
    fun handleSessionExpired(activity: Activity) =
        activity.sendBroadcast(Intent("najm.publicapp.logout").setPackage(activity.packageName))
}
