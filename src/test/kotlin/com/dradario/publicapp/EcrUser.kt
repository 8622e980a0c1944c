package com.dradario.publicapp

import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.login.LoginFragment
import com.dradario.publicapp.ui.settings.MPINActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.AppUtils
import utils.PrefKeys

/**
 * A user signed in on the stand-in with an MPIN, as the previous run of the app left them (in English). [showPolicyExpiry]
 * sets the flags the menu checks before its NRN and policy-expiry popups (nothing in the app sets them true).
 */
fun BackendStandIn.signedInEcrUser(showPolicyExpiry: Boolean = false, nationalId: String = "1000000007"): BackendStandIn.Account {
    val account = register(nationalId, "Secret#7", "0507778888").also { it.mpin = "1357" }
    AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(PrefKeys.LANGUAGE, "en")
        .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true)
        .putBoolean(PrefKeys.SHOW_NRN_POPUP, showPolicyExpiry).putBoolean(PrefKeys.SHOW_POLICY_EXPIRY_POPUP, showPolicyExpiry)
        .putString(PrefKeys.NATIONAL_ID, account.nationalId).putString(PrefKeys.PREF_ECR_NationId, account.nationalId)
        .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(openSession(account))).commit()
    return account
}

/** The start with the MPIN, then MainActivity on its first screen. */
fun openMainWithMpin(mpin: String = "1357"): MainActivity {
    val entry = startApp() as MPINActivity
    val input = entry.findViewById<EditText>(R.id.text_input_mpin)
    mpin.forEach { input.append(it.toString()) }
    // The started activities are the process's: the one MPIN starts is MainActivity, past any an earlier screen left.
    var next: android.content.Intent? = null
    settle { next = generateSequence { shadowOf(entry).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }; next != null }
    val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    settle()
    return main
}

val MainActivity.navHost get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
val MainActivity.destination get() = navHost.navController.currentDestination?.id

/** The bottom bar's Dashboard, which asks a signed-out user to sign in: the sign-in's pager (LoginFragment). */
fun MainActivity.openSignIn(): LoginFragment {
    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
    settle { navHost.childFragmentManager.primaryNavigationFragment is LoginFragment }
    return navHost.childFragmentManager.primaryNavigationFragment as LoginFragment
}

/** The bottom bar's Dashboard, then its first vehicle: that vehicle's NCD check, whose list once it shows the vehicle. */
fun MainActivity.openFirstDashboardVehicle(backend: BackendStandIn): android.widget.LinearLayout {
    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
    settle { destination == R.id.navigation_dashboard && backend.received.any { it.first == "GetDashboardDetails" } }
    settle()
    findViewById<androidx.viewpager.widget.ViewPager>(R.id.vehicle_pager).getChildAt(0).tap()
    settle { destination == R.id.nav_ncdvehiclelist }
    val vehicles = findViewById<android.widget.LinearLayout>(R.id.vehicle_list)
    settle { vehicles.childCount == 1 }
    return vehicles
}
