/*
 * Drives a submitted RMS report, built by RmsRoute's submitted(), through what happens after it:
 * each test changes the backend accident's stageId, sends the app the push that its liability
 * moved on, and waits for the screen to follow. Every test starts the backend and clears the
 * session first, so no case from an earlier test counts as active, and shuts the backend down
 * after. The tests cover a surveyed case, a decided liability, a push arriving while another tab
 * is open, and a rejected case.
 */
package com.dradario.publicapp

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import java.io.File

/**
 * RMS, after the report: from the start, the party joins by the code, reports and submits (RmsRoute); the submitted
 * case waits for its liability and follows the request's stage: surveyed, decided, or rejected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RmsTest {
    private val backend = BackendStandIn()
    private lateinit var api: String

    @Before
    fun start() {
        api = backend.start()
        // The session manager is shared by the whole process, so without this an earlier test's
        // case would still be active here.
        SessionManager.getInstance().clearSession(null)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The push that the request's liability moved on. */
    private fun MainActivity.push(requestId: Int) = sendBroadcast(Intent("hhd.notification").setPackage(packageName)
        .putExtra("notificationType", "9").putExtra("RequestId", requestId.toString()).putExtra("partyId", "2"))

    @Test
    fun aSubmittedCaseShowsItsSurveyThenItsLiabilityOnceDecided() = with(RmsRoute(backend, api)) {
        // Joins by scan, takes every photo, writes the statement and submits, ending on the
        // pending liability screen.
        val main = submitted()
        // The result layout stays hidden until a liability is decided.
        assertEquals(View.GONE, main.findViewById<View>(R.id.liability_result_layout).visibility)

        // Surveyed: the user may leave the place of the accident.
        accident.stageId = 4
        // Only the backend's stage has changed; the push, carrying this request's id, is what
        // makes the screen show it.
        main.push(accident.requestId)
        settle { main.text(R.id.tv_survey_status) == main.getString(R.string.you_can_leave_your_location) }
        assertEquals(main.getString(R.string.you_can_leave_your_location), main.text(R.id.tv_survey_status))

        // Party 1 takes 75 and party 2 takes 25. The app's user joined second and the push names
        // partyId 2, so the screen should show 25.
        backend.rms.decideLiability(accident, mapOf(1 to 75, 2 to 25))
        main.push(accident.requestId)
        settle { main.findViewById<View>(R.id.liability_result_layout).visibility == View.VISIBLE }
        assertEquals("25", main.text(R.id.tv_liability_percentage))
        // The case number is the request id with "C-" in front.
        assertEquals("C-${accident.requestId}", main.text(R.id.tv_case_number))
    }

    @Test
    fun aLiabilityPushWhileTheBottomBarsNrnIsOpenOverTheWaitingCaseLeavesNrnOpen() = with(RmsRoute(backend, api)) {
        val main = submitted()
        // Selecting the NRN item opens the custom web view over the waiting case.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_nrn
        settle { main.destination == R.id.nav_custom_webview }

        accident.stageId = 4
        main.push(accident.requestId)
        settle()
        // The push must not navigate away: the web view is still the destination.
        assertEquals(R.id.nav_custom_webview, main.destination)
    }

    @Test
    fun aRejectedCaseShowsAsRejectedAndLeavesTheSession() = with(RmsRoute(backend, api)) {
        val main = submitted()

        // The stage this test treats as rejected.
        accident.stageId = 7
        main.push(accident.requestId)
        // The session has to drop its active case first; only then is the rejection looked for.
        settle { !SessionManager.getInstance().hasActiveCase() }
        // The liability screen is the nav host's current fragment, and the rejection appears
        // inside it as a child fragment tagged "TAG".
        val liability = main.navHost.childFragmentManager.primaryNavigationFragment!!
        settle { liability.childFragmentManager.findFragmentByTag("TAG") != null }
        assertEquals("RMSCaseRejectedFragment", liability.childFragmentManager.findFragmentByTag("TAG")!!.javaClass.simpleName)
    }
}
