/*
 * These tests work through LoginFragment's two-page pager and the forgotten-password path, then
 * sign in with the new password. The switch turns the pager's pages. The forgot link leads to a
 * national ID form, and its submit opens an OTP sheet in that fragment's child fragment manager.
 * The code, read from the backend's sent OTPs, is typed into the sheet. The new-password form, the
 * success screen and its continue button lead back to the e-service login, where the new password
 * must sign in. host() and current() are looked up at each call, because the shown fragment
 * changes after every navigation.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.dradario.publicapp.ui.ecr.login.ECRConfirmPassFragment
import com.dradario.publicapp.ui.ecr.login.ECRForgotPasswordFragment
import com.dradario.publicapp.ui.ecr.login.ECRLoginFragment
import com.dradario.publicapp.ui.ecr.login.OtpDialog
import com.dradario.publicapp.ui.ecr.login.PasswordResetSuccessFragment
import com.dradario.publicapp.ui.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import utils.AppUtils
import utils.PrefKeys

/** LoginFragment: the login and signup pages in its pager, the way to a forgotten password and back, and the new password signing in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class LoginPagerTest {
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

    private fun host() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun current() = host().childFragmentManager.primaryNavigationFragment

    @Test
    fun theSwitchTurnsThePagesAndForgotPasswordLeadsBackToTheSignIn() {
        // The OTP for the reset goes to the phone number registered here.
        backend.register("1000000001", "Secret#1", "0501234567")
        main = startApp() as MainActivity
        val login = main.openSignIn()
        val pager = login.requireView().findViewById<ViewPager2>(R.id.view_pager)
        // The pager has two pages, and the sign-in page is among the login fragment's child
        // fragments.
        assertEquals(2, pager.adapter!!.itemCount)
        assertTrue(login.childFragmentManager.fragments.any { it is ECRLoginFragment })
        val tabSwitch = login.requireView().findViewById<CompoundButton>(R.id.tab_switch)
        // Checking the switch shows page 1; unchecking it shows page 0 again.
        tabSwitch.isChecked = true
        settle()
        assertEquals(1, pager.currentItem)
        tabSwitch.isChecked = false
        settle()
        assertEquals(0, pager.currentItem)

        login.requireView().findViewById<View>(R.id.tvforgot_password).tap()
        settle()
        val forgot = current() as ECRForgotPasswordFragment
        forgot.requireView().findViewById<EditText>(R.id.national_id_input).setText("1000000001")
        forgot.requireView().findViewById<View>(R.id.submit_button).tap()
        // The sheet is looked for in the forgot fragment's child fragment manager; the wait lasts
        // until its view exists.
        settle { forgot.childFragmentManager.findFragmentByTag("OtpDialog")?.view != null }
        val sheet = forgot.childFragmentManager.findFragmentByTag("OtpDialog") as OtpDialog
        // getValue throws if no OTP was sent to this number, which fails the test at this point.
        val code = backend.sentOtps.getValue("0501234567")
        sheet.requireView().typeDigits(code)
        sheet.requireView().findViewById<View>(R.id.verify_button).tap()
        settle { current() is ECRConfirmPassFragment }
        val form = current()!!.requireView()
        form.findViewById<EditText>(R.id.new_password_edittext).setText("NewPass#2")
        // Both fields get the same value, so the reset can proceed to the success screen.
        form.findViewById<EditText>(R.id.confirm_password_edittext).setText("NewPass#2")
        form.findViewById<View>(R.id.btn_reset).tap()
        settle { current() is PasswordResetSuccessFragment }
        current()!!.requireView().findViewById<View>(R.id.continue_button).tap()
        settle()
        // Continue returns to the e-service login destination, with LoginFragment showing.
        assertEquals(R.id.navigation_eservice_login, host().navController.currentDestination?.id)
        assertTrue(current() is LoginFragment)

        // The new password signs in.
        main.submitSignIn("1000000001", "NewPass#2", current()!!.requireView())
        // The sign-in counts as done once IS_LOGGED_IN is true in the app's preferences.
        settle { AppUtils.getPreferences(main).getBoolean(PrefKeys.IS_LOGGED_IN, false) }
        assertTrue(AppUtils.getPreferences(main).getBoolean(PrefKeys.IS_LOGGED_IN, false))
    }
}
