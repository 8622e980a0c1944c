/*
 * Walks two users through the whole app on Robolectric against the in-process backend: one
 * registers, confirms the SMS code, signs in, sets an MPIN and finds it asked for on the next
 * start; the other already has an MPIN and is asked for it on the next start. Each test builds
 * activities through the Screens helpers and waits with settle, because backend replies arrive on
 * another thread and reach the main looper only when it is idled. The backend is started before
 * each test and shut down after it, so accounts, sent codes and received requests never carry over
 * between tests.
 */
package com.dradario.publicapp

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.ui.login.LoginFragment
import com.dradario.publicapp.ui.settings.GenerateMPINActivity
import com.dradario.publicapp.ui.settings.MPINActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * From the start: a new user registers, confirms the code, signs in, sets an MPIN, and the next start asks for it; a user
 * who has an MPIN signs in and the next start asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class SignInJourneyTest {
    private val backend = BackendStandIn()

    @Before
    fun startBackend() {
        backend.start()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /**
     * The nav host inside MainActivity; its navController is used to wait for and check the
     * current destination.
     */
    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Sets the text directly, without focus or key events, on the EditText found anywhere under
     * this view.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun aNewUserRegistersSignsInAndTheNextStartAsksForTheMpin() {
        val main = startApp() as MainActivity
        val login = main.openSignIn()

        // Registration, on the pager's second page.
        login.requireView().findViewById<CompoundButton>(R.id.tab_switch).isChecked = true
        // The predicate returns as soon as the request is recorded, and the second settle idles
        // for half a second more so the reply can be applied to the form before it is filled.
        settle { backend.received.any { it.first == "DisabilityTypes" } }
        settle()
        // The whole window is searched, so fields on both pager pages can be reached without
        // knowing which fragment holds them.
        val form = main.window.decorView
        form.type(R.id.et_national_id, "1000000002")
        form.type(R.id.et_mobile_number, "0551112222")
        form.type(R.id.et_password, "Secret#12")
        form.type(R.id.et_confirm_password, "Secret#12")
        form.type(R.id.et_email, "new.user@example.com")
        main.findViewById<CheckBox>(R.id.cb_terms_conditions).isChecked = true
        main.findViewById<CheckBox>(R.id.cb_privacy_notice).isChecked = true
        main.findViewById<View>(R.id.btn_signup).tap()
        settle { main.host().navController.currentDestination?.id == R.id.nav_signup_confirm }
        val terms = main.findViewById<RecyclerView>(R.id.terms_recycler_view)
        settle { terms.childCount > 0 }
        // Every term box is checked here, the optional one included; SignupTest checks only the
        // mandatory ones.
        for (i in 0 until terms.childCount) terms.getChildAt(i).findViewById<CheckBox>(R.id.cb_term).isChecked = true
        settle()
        main.findViewById<View>(R.id.accept_terms_button).tap()
        // Both conditions are needed: the code must be recorded by the backend before it is read,
        // and the code boxes must be shown before they are typed into.
        settle { backend.sentOtps.containsKey("0551112222") && main.findViewById<View>(R.id.otp_layout).isShown }
        // getValue throws if settle timed out without the code being sent, which makes that
        // failure the reported one.
        main.findViewById<View>(R.id.otp_view).typeDigits(backend.sentOtps.getValue("0551112222"))
        main.findViewById<View>(R.id.verify_button).tap()
        settle { backend.accounts.containsKey("1000000002") }
        settle()
        assertEquals("Your registration is complete", ShadowToast.getTextOfLatestToast())

        // Back on the sign-in page.
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        // After going back, the nav host's primary fragment is the sign-in screen again;
        // unchecking the switch turns its pager to the sign-in page.
        val signIn = main.host().childFragmentManager.primaryNavigationFragment as LoginFragment
        signIn.requireView().findViewById<CompoundButton>(R.id.tab_switch).isChecked = false
        settle()
        form.type(R.id.tv_user_name, "1000000002")
        form.type(R.id.tv_password, "Secret#12")
        main.findViewById<View>(R.id.tv_submit).tap()
        // The sign-in answers with a message dialog tagged "dialog", which is answered with OK as
        // in submitSignIn.
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_message_ok).tap()
        // A further dialog follows the message and is dismissed so the activity the sign-in
        // started can be read.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        settle()

        // The MPIN, set once, then asked for on the next start.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GenerateMPINActivity::class.java.name, next.component!!.className)
        val generate = Robolectric.buildActivity(GenerateMPINActivity::class.java, next).setup().get()
        generate.findViewById<View>(R.id.mpin_input).typeDigits("2468")
        generate.findViewById<View>(R.id.confirm_mpin_input).typeDigits("2468")
        generate.findViewById<View>(R.id.submit_button).tap()
        // The MPIN counts as set only once the backend's account holds it.
        settle { backend.accounts.getValue("1000000002").mpin == "2468" }

        // startApp is called without signedIn, so the MPIN screen on this second start comes only
        // from what the app stored during the run above; startApp resets the session and statics
        // but not the preferences.
        val entry = startApp() as Activity
        assertTrue(entry is MPINActivity)
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "2468".forEach { input.append(it.toString()) }
        // peekNextStartedActivity leaves the intent queued, so the following nextStartedActivity
        // still gets it.
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val next2 = shadowOf(entry).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next2.component!!.className)

        // The email given at registration fills the print form's.
        val home = Robolectric.buildActivity(MainActivity::class.java, next2).setup().get()
        settle()
        home.findViewById<View>(R.id.tv_services).tap()
        settle()
        // The menu's rows are laid out first so the one whose visible texts contain the print form
        // title can be found and tapped.
        home.findViewById<RecyclerView>(R.id.rv_services).rows()
            .first { home.getString(R.string.activity_print_form_title_small) in visibleTexts(it) }.tap()
        settle { home.host().navController.currentDestination?.id == R.id.nav_printfragment }
        assertEquals("new.user@example.com", home.findViewById<EditText>(R.id.P).text.toString())
    }

    @Test
    fun aUserWithAnMpinSignsInAndTheNextStartAsksForIt() {
        // The account is created before the app starts, with an MPIN and the privacy notice
        // accepted, so the sign-in needs neither the MPIN setup nor the terms step.
        backend.register("1000000003", "Secret#13", "0553334444").apply { mpin = "1357"; privacyAccepted = true }
        val main = startApp() as MainActivity
        main.openSignIn()
        main.window.decorView.type(R.id.tv_user_name, "1000000003")
        main.window.decorView.type(R.id.tv_password, "Secret#13")
        main.findViewById<View>(R.id.tv_submit).tap()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        settle()

        assertTrue(startApp() is MPINActivity)
    }
}
