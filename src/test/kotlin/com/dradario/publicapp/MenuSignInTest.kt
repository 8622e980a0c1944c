package com.dradario.publicapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.ui.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils
import utils.PrefKeys

/**
 * From the start, signed out: a menu item that needs the sign-in opens it, and once signed in (the privacy notice
 * accepted, the welcome closed) the user lands on that item's screen.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MenuSignInTest(private val item: Int, private val screen: Int) {
    private val backend = BackendStandIn()

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{index}")
        fun items() = listOf(
            arrayOf(R.string.ecr_claim_list, R.id.nav_claim),
            arrayOf(R.string.activity_print_form_title_small, R.id.nav_printfragment),
            arrayOf(R.string.my_vehicle, R.id.nav_my_vehicle),
        )
    }

    @Before
    fun start() {
        backend.start()
        // The account holds an MPIN already, so the sign-in goes on to the item rather than to the MPIN's creation.
        backend.register("1000000003", "Secret#3", "0503334444").apply { mpin = "1357" }
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    @Test
    fun theSignInStartedFromAMenuItemOpensThatItemsScreen() {
        val main = startApp() as MainActivity
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        main.findViewById<RecyclerView>(R.id.rv_services).rows().first { main.getString(item) in visibleTexts(it) }.tap()
        settle { main.navHost.childFragmentManager.primaryNavigationFragment is LoginFragment }
        // The privacy notice, then the welcome.
        main.submitSignIn("1000000003", "Secret#3")
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        settle()
        assertEquals(screen, main.destination)
    }
}
