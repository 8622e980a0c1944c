package com.dradario.publicapp

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys

/**
 * RMS, an accident the parties report together in the app: from the start, the e-services menu finds the user's open
 * case on the stand-in and offers to continue it; a submitted case waits for its liability, which shows once the
 * stand-in has decided it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RmsTest {
    private val backend = BackendStandIn()
    private val mobileNumber = "0501234567"

    @Before
    fun start() {
        backend.start()
        SessionManager.getInstance().clearSession(null)
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true)
            .putString(PrefKeys.MOBILE_NUMBER, mobileNumber)
            .putString(PrefKeys.DELAY_TO_NEXT_SCREEN, "1").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aSubmittedCaseWaitsForItsLiabilityAndShowsItOnceDecided() {
        val accident = backend.rms.openAccident(mobileNumber)
        accident.statusId = 9

        val main = startApp() as MainActivity
        settle { main.getUnfinishedReportingSheet().isAdded }
        main.getUnfinishedReportingSheet().requireView().findViewById<View>(R.id.btn_unfinished_continue).performClick()
        settle { backend.received.any { it.first == "GetLiability" } }
        settle()
        assertEquals(R.id.nav_pending_liability, main.destination)
        assertEquals(View.GONE, main.findViewById<View>(R.id.liability_result_layout).visibility)

        backend.rms.decideLiability(accident, mapOf(1 to 25, 2 to 75))
        main.sendBroadcast(Intent("hhd.notification").setPackage(main.packageName)
            .putExtra("notificationType", "9").putExtra("RequestId", accident.requestId.toString()).putExtra("partyId", "1"))
        settle { main.findViewById<View>(R.id.liability_result_layout).visibility == View.VISIBLE }

        assertEquals("25", main.text(R.id.tv_liability_percentage))
        assertEquals("C-${accident.requestId}", main.text(R.id.tv_case_number))
    }

    @Test
    fun theSubmittedScreenReportsItsActionAndMovesOnToLiability() {
        val accident = backend.rms.openAccident(mobileNumber)
        val main = startApp() as MainActivity
        settle { SessionManager.getInstance().hasActiveCase() }

        main.navHost.navController.navigate(R.id.nav_rms_accident_submitted)
        settle { main.destination == R.id.nav_pending_liability }

        assertEquals(listOf(PrefKeys.ActionType.Liability_Percentage_Screen.value), accident.parties[0].actions)
        assertEquals(R.id.nav_pending_liability, main.destination)
    }

    @Test
    fun theLiabilityScreenFollowsTheRequestsStage() {
        val accident = backend.rms.openAccident(mobileNumber)
        accident.statusId = 9
        accident.stageId = 4
        val main = startApp() as MainActivity
        settle { SessionManager.getInstance().hasActiveCase() }

        // Surveyed: the user may leave the place of the accident.
        main.navHost.navController.navigate(R.id.nav_pending_liability)
        settle { backend.received.any { it.first == "GetLiability" } }
        settle()
        assertEquals(main.getString(R.string.you_can_leave_your_location), main.text(R.id.tv_survey_status))

        // Rejected: the rejected case shows and the case leaves the session.
        accident.stageId = 7
        main.sendBroadcast(Intent("hhd.notification").setPackage(main.packageName)
            .putExtra("notificationType", "9").putExtra("RequestId", accident.requestId.toString()).putExtra("partyId", "1"))
        settle { !SessionManager.getInstance().hasActiveCase() }
        val liability = main.navHost.childFragmentManager.primaryNavigationFragment!!
        settle { liability.childFragmentManager.findFragmentByTag("TAG") != null }
        assertEquals("RMSCaseRejectedFragment", liability.childFragmentManager.findFragmentByTag("TAG")!!.javaClass.simpleName)
    }
}
