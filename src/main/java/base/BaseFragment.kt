package base

import analytics.logScreenView
import analytics.logUserAction
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.MainActivity
import helpers.LanguageHelper
import utils.AppUtils

/**
 * Base of the app's screens inside MainActivity: the app's preferences, the progress dialogs, the
 * analytics events, and view models created by the activity's factory, so that view models with
 * constructor arguments get the app's objects.
 */
@Suppress("DEPRECATION")
open class BaseFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    open fun getLayoutResId(): Int = 0

    /** The context the screen was attached with; initFrom sets it. */
    lateinit var appContext: Context

    /** The app's preferences as the screen holds them; initFrom sets them, a screen may set them again. */
    @get:JvmName("getScreenPreferences")
    @set:JvmName("setScreenPreferences")
    var preferences: SharedPreferences? = null

    /** Called from onAttach: keeps the context and the app's preferences for the screen. */
    fun initFrom(context: Context) {
        appContext = context
        preferences = AppUtils.getPreferences(context)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initFrom(context)
    }

    /** LoginFragment's names for initFrom, appContext and preferences. */
    fun attachContext(context: Context) = initFrom(context)

    /** LegalFragment's names for initFrom and appContext. */
    @JvmName("setAppContextFrom")
    fun setAppContext(context: Context) = initFrom(context)

    @JvmName("getAppContextOf")
    fun getAppContext(): Context = appContext

    fun requireAppContext(): Context = appContext

    fun getPrefs(): SharedPreferences? = preferences

    fun setPrefs(prefs: SharedPreferences?) {
        preferences = prefs
    }

    val toastContext: Context get() = requireContext()

    fun getFragmentContext(): Context = requireContext()

    fun getBaseAppLocale(): String = AppUtils.getAppLocale(requireContext())

    fun getBaseFragmentContext(): Context = requireContext()

    fun getPreferences(): SharedPreferences = AppUtils.getPreferences(requireContext())

    fun getBaseSharedPref(): SharedPreferences? = getPreferences()

    fun getAppPreferences(): SharedPreferences? = getPreferences()

    fun getSharedPrefs(): SharedPreferences = getPreferences()

    /** The same as getBaseFragmentContext(), getBaseSharedPref() and getBaseAppLocale(), for callers that read them as properties. */
    val baseFragmentContext: Context
        @JvmName("baseFragmentContextValue") get() = requireContext()

    val baseSharedPref: SharedPreferences?
        @JvmName("baseSharedPrefValue") get() = getPreferences()

    val baseAppLocale: String
        @JvmName("baseAppLocaleValue") get() = getBaseAppLocale()

    val contextOf: Context get() = requireContext()

    fun requireBaseContext(): Context = requireContext()

    /** The activity showing this screen. */
    fun getActiveActivityContext(): Context = requireActivity()

    val localeContext: Context get() = requireContext()

    fun getSafeContext(): Context = requireContext()

    fun fragmentContext(): Context = requireContext()

    fun preferences(): SharedPreferences? = getPreferences()

    fun sharedPreferences(): SharedPreferences? = getPreferences()

    /** Re-applies the app's language to the screen's resources. */
    fun applyLocale(language: String?) = LanguageHelper().setLocale(requireContext(), language)

    /** A request was refused for the session: MainActivity tells the user and signs them out. */
    fun showErrorDialog(activity: Activity) = showAppLogoutDialog()

    /** Greets the signed-in user in MainActivity's drawer header. */
    fun showUserName(name: String?) {
        (activity as? MainActivity)?.updateHeader(name)
    }

    fun showLoadingDialog(message: String? = null) {
        dismissLoadingDialog()
        progressDialog = ProgressDialog.show(requireContext(), null, message, true, false)
    }

    fun dismissLoadingDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showCommonUploadingDialog(message: String?) = showLoadingDialog(message)

    fun dismissCommonUploadingDialog() = dismissLoadingDialog()

    /** The session has expired: MainActivity tells the user and signs them out. */
    fun showAppLogoutDialog() {
        requireContext().sendBroadcast(Intent("najm.publicapp.logout").setPackage(requireContext().packageName))
    }

    fun showToast(message: String?) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    fun showAlertMessage(message: String?) = AppUtils.showAlertMessage(requireContext(), message)

    /** The session has ended ([message] says so): the same as [showAppLogoutDialog]. */
    fun callLogoutConfirmDialog(message: String?) = showAppLogoutDialog()

    /** The server's error message in an alert. */
    fun showErrorMessage(message: String?) = AppUtils.showErrorMessage(requireContext(), message)

    fun trackEvent(name: String?, category: String?) = logUserAction(requireContext(), name, category)

    fun record1Event(name: String?, category: String?) = trackEvent(name, category)

    fun onScreenTracked(screenName: String?) = trackScreen(screenName)

    fun logScreenName(screenName: String?) = trackScreen(screenName)

    fun recordScreenView(screenName: String?) = trackScreen(screenName)

    fun logScreenView(screenName: String?) = trackScreen(screenName)

    fun recordUserEvent(name: String?, category: String?) = trackEvent(name, category)

    fun logEvent(name: String?, category: String?) = trackEvent(name, category)

    fun trackScreen(screenName: String?) = logScreenView(requireContext(), screenName)

    // my vehicles
    fun setFragmentContext(context: Context) = initFrom(context)

    @JvmName("keepPreferences")
    fun setPreferences(prefs: SharedPreferences?) {
        preferences = prefs
    }

    fun setScreenName(screenName: String?) = trackScreen(screenName)

    fun triggerEvent(name: String?, category: String?) = trackEvent(name, category)

    /** A 401: the session has expired. */
    fun handleUnauthorized(activity: android.app.Activity) = showAppLogoutDialog()

    // inquire
    @get:JvmName("baseContextValue")
    val baseContext: Context get() = requireContext()

    fun getBaseContext(): Context = requireContext()

    fun getCurrentContext(): Context = requireContext()

    override fun onDestroyView() {
        dismissLoadingDialog()
        super.onDestroyView()
    }

    // profile: the names the profile and settings screens use
    open fun getLayoutId(): Int = getLayoutResId()

    fun safeContext(): Context = requireContext()

    fun getAttachedContext(): Context = requireContext()

    fun makeToast(message: String?) = showToast(message)

    fun logScreen(screenName: String?) = trackScreen(screenName)

    /** After a password change: MainActivity signs the user out and starts again. */
    fun showAppLogoutOnChangePassword() {
        requireContext().sendBroadcast(
            Intent("najm.publicapp.changepassword.logout").setPackage(requireContext().packageName)
        )
    }

    // saaed
    fun initBaseContext(context: Context) = initFrom(context)

    fun getDialogContext(): Context = requireContext()

    /** Marks the drawer's item at [index] as the shown one. */
    fun updateNavigation(index: Int) {
        val menu = requireActivity().findViewById<com.google.android.material.navigation.NavigationView>(
            com.dradario.publicapp.R.id.nav_view_child
        )?.menu ?: return
        if (index < menu.size()) menu.getItem(index).isChecked = true
    }

    /** The payment result screen hands over the reply it got with the 401. */
    fun callLogoutConfirmDialog(reply: Any?) = showAppLogoutDialog()

    fun trackScreenView(screenName: String?) = trackScreen(screenName)

    // ECR dashboard: the vehicles
    fun logScreenEvent(name: String?, category: String?) = trackEvent(name, category)

    fun getBaseActivity(): android.app.Activity = requireActivity()
    // claims
    fun requireFragmentContext(): Context = requireContext()

    val fragmentContext: Context
        @JvmName("fragmentContextValue") get() = requireContext()

    fun sendAnalyticsEvent(name: String?, category: String?) = trackEvent(name, category)

    fun actionLog(name: String?, category: String?) = trackEvent(name, category)

    /** The server's error message in an alert; [onDismiss] runs when the user closes it. */
    fun showErrorMessage(message: String?, onDismiss: () -> Unit) =
        AppUtils.showAlert(requireContext(), message, null, false) { _, _ -> onDismiss() }

    // remote survey
    fun appContext(): Context = requireContext().applicationContext
    // RMS
    fun showLoading(message: String?) = showLoadingDialog(message)

    fun hideLoading() = dismissLoadingDialog()

    fun showError(message: String?) = showErrorMessage(message)

    fun trackClick(name: String?, category: String?) = trackEvent(name, category)
    /** The context whose resources are in the app's language. */
    fun localizedContext(): Context = requireContext()

    fun getCulture() = utils.AppUtils.getCulture(requireContext())

    // report accident: the photo step's names
    val preferencesOrNull: SharedPreferences? get() = context?.let { AppUtils.getPreferences(it) }

    fun showSessionLogoutDialog(activity: Activity) = showAppLogoutDialog()

    fun setupLocationAndPrefs(prefs: SharedPreferences?) {
        preferences = prefs
    }

    /** A party's photos (PartyImageFragment): the preferences its session is kept in. */
    fun setSession(prefs: SharedPreferences?) {
        preferences = prefs
    }

    // RMS: the dashboard, the QR scanner and the other parties' plate numbers
    val realContext: Context get() = requireContext()

    /** A request the server refused (an error state): as [showErrorDialog]. */
    fun launchActivity(activity: Activity) = showErrorDialog(activity)

    fun openNextStep(activity: Activity) = showErrorDialog(activity)

    fun showRetryDialog(activity: Activity) = showErrorDialog(activity)

    // claims: a claim's status (the request is refused, as in [showErrorDialog])
    fun backNavigation(activity: Activity) = showErrorDialog(activity)

    fun obtainContext(): Context = requireContext()

    fun getHostContext(): Context = requireContext()
    // print: whether the PDFs may be saved (the media permission from Android 13 on, external storage before)
    fun checkFilePermission(): Boolean = androidx.core.content.ContextCompat.checkSelfPermission(requireContext(),
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_IMAGES
        else android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
}
