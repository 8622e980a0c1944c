package base

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

/**
 * Base of the map screens that follow the user's location: the fused location client they read
 * from, their layout and the preferences and dialogs they use.
 */
open class BaseLocationFragment : BaseFragment() {
    var locationClient: FusedLocationProviderClient? = null

    /** Called from onAttach: the context and preferences of BaseFragment, and the fused location client. */
    fun setupLocationSource(context: Context) {
        initFrom(context)
        locationClient = LocationServices.getFusedLocationProviderClient(context)
    }

    open fun layoutId(): Int = getLayoutId()

    fun requireActivityCtx(): Context = requireActivity()

    fun appPreferences(): SharedPreferences? = getPreferences()

    fun initPreferences(prefs: SharedPreferences?) = setPrefs(prefs)

    fun hideCommonUploadingDialog() = dismissLoadingDialog()

    /** A call the server refused for the session: the session-expired dialog. */
    fun showRmsRegisteredDialog(activity: Activity) = showErrorDialog(activity)
}
