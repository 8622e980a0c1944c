/*
 * Exercises OTPDialogFragment on its own, shown over MainActivity against BackendStandIn, which
 * records the code it sends for each mobile number and every request it receives. openCheck shows
 * the dialog and finds it again by its tag. askForCode fills the national id and mobile and
 * submits, after which the code field must appear; a second submit checks the typed code. Tests
 * call openCheck first, because it sets main, which they use to read the stored mobile user id.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.EditText
import backend.BackendStandIn
import com.dradario.publicapp.ui.fragment.OTPDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

/** The mobile-number check an unverified user passes before reporting an accident (OTPDialogFragment). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MobileCheckTest {
    private val backend = BackendStandIn()
    private lateinit var main: MainActivity

    @Before
    fun startBackend() {
        backend.start()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun openCheck(): OTPDialogFragment {
        main = startApp() as MainActivity
        // The tag is how the shown instance is found again below.
        OTPDialogFragment().show(main.supportFragmentManager, "OTPDialogFragment")
        settle { OTPDialogFragment.isDialogShowing() }
        return main.supportFragmentManager.findFragmentByTag("OTPDialogFragment") as OTPDialogFragment
    }

    private fun OTPDialogFragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    private fun OTPDialogFragment.submit() = requireView().findViewById<View>(R.id.submit_button).tap()

    private fun OTPDialogFragment.askForCode() {
        type(R.id.national_id_input, "1000000001")
        type(R.id.mobile_input, "0501234567")
        submit()
        settle { requireView().findViewById<View>(R.id.otp_layout).visibility == View.VISIBLE }
    }

    @Test
    fun theCodeSentToTheMobileVerifiesIt() {
        val check = openCheck()
        check.askForCode()
        val code = backend.sentOtps.getValue("0501234567")
        // Picks a code sure to be wrong: if the sent code is "0000" the test types "1111",
        // otherwise it types "0000".
        check.type(R.id.otp_input, if (code == "0000") "1111" else "0000")
        check.submit()
        settle { ShadowToast.getTextOfLatestToast() == "The verification code is wrong" }
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast())
        // A wrong code keeps the dialog open.
        assertTrue(check.isAdded)

        check.type(R.id.otp_input, code)
        check.submit()
        settle { !check.isAdded }
        assertFalse(check.isAdded)
        // On the right code the dialog closes, and the app stores the backend's mobile user id for
        // that national id as a string.
        assertEquals(backend.mobileUsers["1000000001"].toString(),
            AppUtils.getPreferences(main).getString(PrefKeys.mobileUserId, ""))
    }

    @Test
    fun cancelWithdrawsTheCodeAndChecksNothing() {
        val check = openCheck()
        check.askForCode()
        check.requireView().findViewById<View>(R.id.cancel_button).tap()
        settle { !check.isAdded }
        assertFalse(check.isAdded)
        // Cancelling after the code was sent removes it from the backend's sent codes, and no user
        // id is stored.
        assertFalse(backend.sentOtps.containsKey("0501234567"))
        assertEquals("", AppUtils.getPreferences(main).getString(PrefKeys.mobileUserId, ""))
    }

    @Test
    fun aNationalIdOfTheWrongFormAsksForNoCode() {
        val check = openCheck()
        check.type(R.id.national_id_input, "3000000001")
        check.type(R.id.mobile_input, "0501234567")
        check.submit()
        settle()
        assertEquals(View.GONE, check.requireView().findViewById<View>(R.id.otp_layout).visibility)
        // The form refuses this national id itself: no NewVerificationCode request reaches the
        // backend, and the code field stays hidden.
        assertTrue(backend.received.none { it.first == "NewVerificationCode" })
    }
}
