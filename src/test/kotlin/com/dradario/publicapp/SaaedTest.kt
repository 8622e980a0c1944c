package com.dradario.publicapp

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.settings.MPINActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils
import utils.PrefKeys

/** From the start, a signed-in user with the plus subscription opens Saaed from the bottom bar's plus item. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class SaaedTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        account = backend.register("1000000023", "Secret#23", "0502323232").also { it.mpin = "1357" }
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PrefKeys.LANGUAGE, "en")
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true)
            .putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_ENABLED, true).putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, true)
            .putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun MainActivity.destination() = host().navController.currentDestination?.id

    /** The start with the MPIN, MainActivity, then the plus item, until the services are listed. */
    private fun openSaaed(): MainActivity {
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "1357".forEach { input.append(it.toString()) }
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_najm_plus
        settle { main.destination() == R.id.navigation_saaed_servicedetailsfragment && backend.received.any { it.first == "GetSaaedMasterDataLegacy" } }
        settle()
        return main
    }

    private fun dialogTexts(dialog: Dialog) = visibleTexts(dialog.window!!.decorView)

    @Test
    fun theServicesScreenListsTheServicesOfferedAndAServiceShowsItsTerms() {
        val main = openSaaed()
        assertEquals(R.id.navigation_saaed_servicedetailsfragment, main.destination())
        val towing = main.findViewById<TextView>(R.id.towing_service)
        assertEquals("Vehicle Towing", towing.text.toString())
        assertEquals("Vehicle Assessment", main.findViewById<TextView>(R.id.assessment_service).text.toString())
        assertEquals(View.VISIBLE, towing.visibility)

        towing.performClick()
        settle()
        val terms = dialogTexts(ShadowDialog.getLatestDialog())
        assertTrue(terms.toString(), "The towing is paid before the provider comes." in terms)
    }
}
