package com.dradario.publicapp

import android.app.Activity
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.ui.home.ReportAccidentFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import android.window.SplashScreen
import android.window.SplashScreenView
import org.robolectric.RuntimeEnvironment
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import utils.AppUtils
import utils.PrefKeys

/**
 * Robolectric's splash screen drops its exit listener; this one keeps it, so a run can end the
 * splash as the device does when the app is ready.
 */
@Implements(Activity::class)
class ShadowSplashActivity : ShadowActivity() {
    @Implementation
    override fun getSplashScreen(): Any = Splash

    object Splash : SplashScreen {
        var exitListener: SplashScreen.OnExitAnimationListener? = null
        override fun setOnExitAnimationListener(listener: SplashScreen.OnExitAnimationListener) {
            exitListener = listener
        }

        override fun clearOnExitAnimationListener() {
            exitListener = null
        }

        override fun setSplashScreenTheme(themeId: Int) {}
    }
}

/**
 * Runs the main looper until [done] holds or ten seconds pass (replies come from another thread);
 * without [done], for half a second.
 */
fun settle(done: (() -> Boolean)? = null) {
    val end = System.currentTimeMillis() + if (done == null) 500 else 10_000
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done?.invoke() == true) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
}

/** The phone is turned: Android rebuilds the activity, its screen and sheets restored from their saved state. */
fun MainActivity.turn(): MainActivity {
    val controller = ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(this))
    recreate()
    settle()
    return (controller as ActivityController<*>).get() as MainActivity
}

/** FileProvider keeps its roots for the process; each test has its own files directories, so they are read anew. */
fun forgetFileProviderRoots() =
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

/**
 * Opens the app as Android does: NavActivity with its splash, then, once the splash ends, the
 * screen NavActivity starts. [signedIn] stores a signed-in user with an MPIN first.
 */
fun startApp(signedIn: Boolean = false): Activity {
    // Android starts the providers the manifest declares; Robolectric leaves that to the test.
    Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.dradario.publicapp.FacebookInitProvider")
    // A new process: the statics an earlier test's report screen, RMS case and mobile check set are back at their start values.
    MainActivity.isReportingAccident = false
    session.SessionManager.getInstance().clearSession(null)
    com.dradario.publicapp.ui.fragment.OTPDialogFragment::class.java.getDeclaredField("isAttached").apply { isAccessible = true }.setBoolean(null, false)
    if (signedIn) {
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true).commit()
    }
    val splash = Robolectric.buildActivity(NavActivity::class.java).setup().get()
    ShadowSplashActivity.Splash.exitListener!!.onSplashScreenExit(SplashScreenView(splash))
    val next = shadowOf(splash).nextStartedActivity
    val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    settle()
    return screen
}

/** Android runs the live-update service the app started (PubnubService), as a device does. */
fun runLiveUpdates() {
    val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .first { it.component?.className == com.dradario.publicapp.pubnub.PubnubService::class.java.name }
    Robolectric.buildService(com.dradario.publicapp.pubnub.PubnubService::class.java, started).create().startCommand(0, 1)
}

/**
 * The bottom bar's report, past its notice, opens the report's map, which Play services hands to the screen as
 * [map]: the user's open cases are pinned on it.
 */
fun MainActivity.openReportMap(map: GoogleMap): ReportAccidentFragment {
    shadowOf(application).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_report_accident
    settle()
    (supportFragmentManager.findFragmentByTag("FullScreenDialog") as DialogFragment).requireView()
        .findViewById<View>(R.id.btn_full_screen_start).tap()
    settle()
    val report = navHost.childFragmentManager.primaryNavigationFragment as ReportAccidentFragment
    (ReportAccidentFragment::class.java.getDeclaredField("mapReadyCallback").apply { isAccessible = true }.get(report) as OnMapReadyCallback)
        .onMapReady(map)
    settle()
    return report
}

/** A list's rows, laid out as on a tall screen. */
fun RecyclerView.rows(): List<View> {
    measure(0, 0)
    layout(0, 0, 1000, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The e-services menu's All tab, then its item titled [title]. */
fun MainActivity.openMenuItem(title: Int) {
    findViewById<View>(R.id.tv_services).tap()
    settle()
    findViewById<RecyclerView>(R.id.rv_services).rows().first { getString(title) in visibleTexts(it) }.tap()
}

/** The texts a user sees on [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Types [code] into the four boxes of the code view [this], a digit each. */
fun View.typeDigits(code: String) =
    listOf(R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4).forEachIndexed { i, id ->
        findViewById<EditText>(id).setText(code[i].toString())
    }

/** The sign-in [page]'s national ID and password, its submit, and the message the sign-in answers with taken. */
fun MainActivity.submitSignIn(nationalId: String, password: String, page: View = window.decorView) {
    page.findViewById<EditText>(R.id.tv_user_name).setText(nationalId)
    page.findViewById<EditText>(R.id.tv_password).setText(password)
    page.findViewById<View>(R.id.tv_submit).tap()
    settle { supportFragmentManager.findFragmentByTag("dialog") != null }
    (supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView().findViewById<View>(R.id.btn_message_ok).tap()
}

/** A user's tap: only a view that is shown and enabled takes it. */
fun View.tap() {
    check(isShown && isEnabled) { "tapped ${runCatching { resources.getResourceEntryName(id) }.getOrDefault("a view")}, which is not shown and enabled" }
    performClick()
}
