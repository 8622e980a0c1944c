/*
 * Checks MPIN creation and entry against BackendStandIn, which keeps the account's MPIN. signIn
 * stores a session without the MPIN flag, so the first startApp opens GenerateMPINActivity, where
 * setMpin sets a PIN. After that, the next startApp opens MPINActivity, where enterPin types
 * digits and waits for the check to finish. The attempts left shown in the toasts fall with each
 * wrong PIN.
 */
package com.dradario.publicapp

import android.app.Activity
import android.widget.EditText
import backend.BackendStandIn
import com.dradario.publicapp.ui.settings.GenerateMPINActivity
import com.dradario.publicapp.ui.settings.MPINActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

/** A signed-in user without an MPIN sets one; the next start asks for it and lets only that PIN in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MpinTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // Registered without an MPIN, so account.mpin stays unset until setMpin.
        account = backend.register("1000000001", "Secret#1", "0501234567")
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun Activity.typePin(inputId: Int, pin: String) = findViewById<android.view.View>(inputId).typeDigits(pin)

    private fun Activity.enterPin(pin: String) {
        val input = findViewById<EditText>(R.id.text_input_mpin)
        pin.forEach { input.append(it.toString()) }
        // Each entry waits until the progress bar is hidden, so the toast read next belongs to
        // this attempt.
        settle { !findViewById<android.view.View>(R.id.progress_bar).isShown }
    }

    /** The first start after the sign-in: the MPIN is set. */
    private fun setMpin(pin: String) {
        val generate = startApp() as GenerateMPINActivity
        generate.typePin(R.id.mpin_input, pin)
        generate.typePin(R.id.confirm_mpin_input, pin)
        generate.findViewById<android.view.View>(R.id.submit_button).tap()
        // Done once GenerateMPINActivity has started MainActivity.
        settle { shadowOf(generate).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun theMpinSetOnTheFirstStartIsTheOneTheNextStartAccepts() {
        setMpin("2468")
        assertEquals("2468", account.mpin)

        val entry = startApp() as MPINActivity
        entry.enterPin("1357")
        // After one wrong PIN, the toast reports 2 attempts left.
        assertEquals(entry.getString(R.string.attempt_left, 2), ShadowToast.getTextOfLatestToast())
        entry.enterPin("2468")
        assertTrue(shadowOf(entry).nextStartedActivity.component!!.className == MainActivity::class.java.name)
    }

    @Test
    fun theThirdWrongMpinResetsItSoTheNextSignInAsksForANewOne() {
        setMpin("2468")
        val entry = startApp() as MPINActivity
        entry.enterPin("1357")
        entry.enterPin("1111")
        assertEquals(entry.getString(R.string.attempt_left, 1), ShadowToast.getTextOfLatestToast())
        entry.enterPin("9999")
        // The third wrong PIN clears the MPIN on the backend, so the next sign-in has none to
        // check against.
        settle { account.mpin == null }
        assertEquals(null, account.mpin)
    }
}
