/*
 * These tests sign in through ECRLoginFragment, checking what is stored in preferences and the
 * session holder and where the app goes next. openLogin starts the app and waits for
 * GetConfigurationSettings. It then opens the sign-in and returns the ECRLoginFragment held inside
 * LoginFragment's pager. submit fills both fields and taps the button. Where the flow goes after
 * sign-in depends on the account: without privacy accepted a dialog tagged "dialog" comes first; a
 * welcome dialog follows; closing it leads to MPIN setup if the account has no MPIN, or else back
 * to the Dashboard.
 */
package com.dradario.publicapp

import android.widget.EditText
import androidx.fragment.app.DialogFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.ecr.login.ECRLoginFragment
import com.dradario.publicapp.ui.settings.GenerateMPINActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys

/** Sign-in on ECRLoginFragment, from the bottom bar's Dashboard, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class LoginTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun startBackend() {
        backend.start()
        // The account starts without an MPIN; tests that need privacy accepted or an MPIN set
        // these fields before openLogin.
        account = backend.register("1000000001", "Secret#1", "0501234567")
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun openLogin(): Pair<MainActivity, ECRLoginFragment> {
        val main = startApp() as MainActivity
        // The configuration request is awaited, then one more settle() lets its reply be handled
        // before sign-in is opened.
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()
        // The ECRLoginFragment is a child of the pager's fragment; first throws if that page has
        // not been created.
        return main to main.openSignIn().childFragmentManager.fragments.first { it is ECRLoginFragment } as ECRLoginFragment
    }

    private fun ECRLoginFragment.submit(nationalId: String, password: String) {
        requireView().findViewById<EditText>(R.id.tv_user_name).setText(nationalId)
        requireView().findViewById<EditText>(R.id.tv_password).setText(password)
        requireView().findViewById<android.view.View>(R.id.tv_submit).tap()
    }

    @Test
    fun signInStoresTheSessionAndGoesOnToSetTheMpin() {
        val (main, login) = openLogin()
        login.submit("1000000001", "Secret#1")
        // Privacy is not yet accepted, so the privacy dialog comes before the login is sent.
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        val privacy = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        privacy.requireView().findViewById<android.view.View>(R.id.btn_message_ok).tap()
        // Both must hold: the ECRLogin request is recorded and a dialog is showing.
        settle { backend.received.any { it.first == "ECRLogin" } && ShadowDialog.getLatestDialog()?.isShowing == true }
        settle()

        val prefs = AppUtils.getPreferences(RuntimeEnvironment.getApplication())
        assertTrue(prefs.getBoolean(PrefKeys.IS_USER_LOGIN, false))
        assertTrue(prefs.getBoolean(PrefKeys.IS_ECR_LOGIN, false))
        // The session stored is the account's token encrypted with AppUtils.encryptText.
        assertEquals(AppUtils.encryptText(account.token), prefs.getString(PrefKeys.CUSTOMER_SESSION, ""))
        assertEquals(account.registrationId, prefs.getInt(PrefKeys.CUSTOMER_USER_ID, 0))
        // The mobile is stored without its leading zero, 0501234567 becoming 501234567, while the
        // session holder keeps the full number.
        assertEquals("501234567", prefs.getString(PrefKeys.CUSTOMER_MOBILE, ""))
        assertEquals("0501234567", SessionManager.instance().holder.phoneNo)
        assertTrue(account.privacyAccepted)

        // The welcome dialog; closing it goes on to set the MPIN (this user has none yet).
        ShadowDialog.getLatestDialog().dismiss()
        settle()
        // With no MPIN on the account, the next started activity is MPIN generation.
        assertEquals(GenerateMPINActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aUserWithAnMpinGoesOnToTheDashboardTheSignInWasOpenedFrom() {
        // Privacy is accepted, so no privacy dialog appears; the first dialog showing is the
        // welcome one.
        account.privacyAccepted = true
        account.mpin = "2468"
        val (main, login) = openLogin()
        login.submit("1000000001", "Secret#1")
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        settle()
        // With an MPIN, the app returns to the Dashboard and records that the MPIN is generated.
        assertEquals(R.id.navigation_dashboard, main.destination)
        assertTrue(AppUtils.getPreferences(main).getBoolean(PrefKeys.IS_MPIN_GENERATED, false))
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        account.privacyAccepted = true
        val (main, login) = openLogin()
        login.submit("1000000001", "Wrong#12")
        // A failed sign-in shows the server's message in an alert and leaves IS_USER_LOGIN false.
        settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("The national ID or the password is wrong",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertFalse(AppUtils.getPreferences(main).getBoolean(PrefKeys.IS_USER_LOGIN, false))
    }
}
