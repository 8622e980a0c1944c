/*
 * Drives the app from its main screen to the accident report and checks that a report asked for
 * before any place is found is refused with a toast. The path runs from the bottom bar's report
 * item, through the full-screen notice's start button, to the report fragment inside the nav host.
 * A BackendStandIn is started before each test and shut down after it, and the activity runs under
 * ShadowSplashActivity's shadow.
 */
package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import android.view.View
import androidx.fragment.app.DialogFragment
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.home.ReportAccidentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The bottom bar's report item: the full-screen notice, then the report over its map. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ReportAccidentScreenTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    @Test
    fun theReportOpensOverItsMapAndWaitsForAPlaceInTheServiceArea() {
        val main = startApp() as MainActivity
        shadowOf(main.application).grantPermissions(
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
        )
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_report_accident
        settle()
        // Selecting the report item shows the notice as a DialogFragment tagged FullScreenDialog;
        // the cast fails if no fragment, or some other kind of fragment, holds that tag.
        val notice = main.supportFragmentManager.findFragmentByTag("FullScreenDialog") as DialogFragment
        notice.requireView().findViewById<View>(R.id.btn_full_screen_start).tap()
        settle()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The report is the primary navigation fragment of the nav host's child manager, not a
        // fragment of the activity's own manager.
        val report = host.childFragmentManager.primaryNavigationFragment
        assertTrue(report is ReportAccidentFragment)
        val button = report!!.requireView().findViewById<View>(R.id.btn_report_accident)
        assertEquals(View.VISIBLE, button.visibility)
        // No place has been found yet, so the report is refused as out of the service's area.
        button.tap()
        settle()
        // The latest toast must match the out-of-boundary string resource exactly.
        assertEquals(main.getString(R.string.request_location_outofboundary), ShadowToast.getTextOfLatestToast())
    }
}
