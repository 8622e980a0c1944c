/*
 * Drives the forgot-password flow through MainActivity against BackendStandIn. The sign-in link
 * opens ECRForgotPasswordFragment, and a national ID brings up its OtpDialog child sheet. A
 * correct code then moves the navigation host to ECRConfirmPassFragment and finally to
 * PasswordResetSuccessFragment. The helpers must run in that order, since each one reads the
 * fragment or sheet that the previous step left showing. Codes are read back from the backend by
 * mobile number rather than chosen by the test.
 */
package com.dradario.publicapp

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.ecr.login.ECRConfirmPassFragment
import com.dradario.publicapp.ui.ecr.login.ECRForgotPasswordFragment
import com.dradario.publicapp.ui.ecr.login.OtpDialog
import com.dradario.publicapp.ui.ecr.login.PasswordResetSuccessFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A forgotten password reset from the sign-in's link, against the backend stand-in: national ID, the code sent, the new password. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class PasswordResetTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity

    @Before
    fun startBackend() {
        backend.start()
        // The mobile number given here is the key under which backend.sentOtps later holds the
        // code. Only this national ID is registered, so 1000000009 in the last test matches no
        // account.
        account = backend.register("1000000001", "Secret#1", "0501234567")
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /**
     * May be null, since it is the NavHostFragment's primary navigation fragment. Callers cast it
     * or use !! only after settle has been given the expected screen.
     */
    private fun current() = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    private fun openForgotPassword(): ECRForgotPasswordFragment {
        main = startApp() as MainActivity
        main.openSignIn().requireView().findViewById<View>(R.id.tvforgot_password).tap()
        settle()
        return current() as ECRForgotPasswordFragment
    }

    private fun ECRForgotPasswordFragment.askForCode(nationalId: String) {
        requireView().findViewById<EditText>(R.id.national_id_input).setText(nationalId)
        requireView().findViewById<View>(R.id.submit_button).tap()
    }

    private fun ECRForgotPasswordFragment.codeSheet(): OtpDialog {
        // The sheet is a child of the forgot fragment tagged OtpDialog. The condition requires it
        // to have a view, because enter calls requireView on it.
        settle { childFragmentManager.findFragmentByTag("OtpDialog")?.view != null }
        return childFragmentManager.findFragmentByTag("OtpDialog") as OtpDialog
    }

    private fun OtpDialog.enter(code: String) {
        requireView().typeDigits(code)
        requireView().findViewById<View>(R.id.verify_button).tap()
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun theCodeSentLetsTheUserSetANewPassword() {
        val forgot = openForgotPassword()
        forgot.askForCode("1000000001")
        val sheet = forgot.codeSheet()
        val code = backend.sentOtps.getValue("0501234567")
        // Enters a code that always differs from the one sent: 1111 when the sent code is 0000,
        // otherwise 0000.
        sheet.enter(if (code == "0000") "1111" else "0000")
        settle { ShadowToast.getTextOfLatestToast() == "The verification code is wrong" }
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast())

        sheet.enter(code)
        settle { current() is ECRConfirmPassFragment }
        val form = current()!!.requireView()
        form.type(R.id.new_password_edittext, "New Pass#2")
        // The new-password field is expected to drop the space, so the typed New Pass#2 reads back
        // as NewPass#2.
        assertEquals("NewPass#2", form.findViewById<EditText>(R.id.new_password_edittext).text.toString())
        form.type(R.id.confirm_password_edittext, "NewPass#3")
        form.findViewById<View>(R.id.btn_reset).tap()
        settle()
        // A mismatched confirmation only toasts str_new_conf_pass_not_matching, so the same form
        // view is reused below.
        assertEquals(main.getString(R.string.str_new_conf_pass_not_matching), ShadowToast.getTextOfLatestToast())

        form.type(R.id.confirm_password_edittext, "NewPass#2")
        form.findViewById<View>(R.id.btn_reset).tap()
        settle { current() is PasswordResetSuccessFragment }
        // Reaching the success screen is not enough: the account in the backend must now hold the
        // new password.
        assertEquals("NewPass#2", account.password)
    }

    @Test
    fun resendSendsANewCodeThatWorks() {
        val forgot = openForgotPassword()
        forgot.askForCode("1000000001")
        val sheet = forgot.codeSheet()
        // The stand-in's timer is 2 minutes; resend opens once it has run out.
        assertFalse(sheet.requireView().findViewById<View>(R.id.resend_button).isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(sheet.requireView().findViewById<View>(R.id.resend_button).isEnabled)
        sheet.requireView().findViewById<View>(R.id.resend_button).tap()
        // Two ECRForgotPassword requests in all: the first from askForCode and the second from the
        // resend.
        settle { backend.received.count { it.first == "ECRForgotPassword" } == 2 }
        settle()
        // Reads the code the backend now holds for the number after the resend, so the sheet is
        // checked against that code.
        sheet.enter(backend.sentOtps.getValue("0501234567"))
        settle { current() is ECRConfirmPassFragment }
        assertTrue(current() is ECRConfirmPassFragment)
    }

    @Test
    fun anUnknownNationalIdGetsTheServersMessage() {
        openForgotPassword().askForCode("1000000009")
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No account has this national ID", ShadowToast.getTextOfLatestToast())
    }
}
