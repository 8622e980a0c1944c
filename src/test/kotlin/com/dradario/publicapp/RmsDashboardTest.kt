/*
 * Plays RMS accident scenarios on MainActivity under Robolectric against an in-process backend,
 * switching phones by rewriting the stored mobile number before the app starts. openDashboard
 * resumes the first party's unfinished case through its continue sheet and waits for the
 * dashboard's status request. The joining scenarios use the RmsRoute helpers instead. Bottom
 * sheets are found by tag in the current screen's child fragment manager, and the other phone's
 * scan is posted straight to the backend over HTTP. Assertions read the backend's accidents,
 * parties, pairing codes and received requests, plus toasts and the dashboard's enabled steps.
 */
package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.EditText
import androidx.camera.core.ImageCapture
import com.dradario.publicapp.reportaccident.ReportSteps
import com.dradario.publicapp.reportaccident.SaudiGeocoder
import com.dradario.publicapp.reportaccident.allowReportPermissions
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import com.dradario.publicapp.ui.rms.fragments.PhotoCaptureCallback
import com.dradario.publicapp.ui.rms.fragments.RMSCaptureImageFragment
import org.robolectric.Robolectric
import java.io.File
import kotlin.jvm.internal.Ref
import android.location.Location
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import backend.BackendStandIn
import com.dradario.publicapp.ui.rms.fragments.QRCodeScannerRMSFragment
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import session.SessionManager
import sheets.CodeScannedBottomSheet
import sheets.PlateNumberBottomSheet
import bottomsheets.SeatNumberBottomSheet
import utils.AppUtils
import utils.PrefKeys
import xd.BarcodeScannerViewModel

/**
 * RMS pairing: the first party's accident dashboard shows a code the stand-in issued and learns when the other party
 * has scanned it; the other party's scanner joins the accident with an issued code and is refused one never issued;
 * the party count; and the dashboard's steps up to the submitted report waiting for the other party.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, SaudiGeocoder::class])
class RmsDashboardTest {
    /**
     * JUnit builds a new instance per test, so start() and shutdown() bracket one backend for one
     * test.
     */
    private val backend = BackendStandIn()
    /**
     * The base URL start() returns; endpoint names are appended straight to it, as in api +
     * "GetScanResultStatus".
     */
    private lateinit var api: String
    /**
     * first opens the accident and second joins it; the tests expect the parties in this order,
     * numbered 1 and 2.
     */
    private val first = "0501234567"
    private val second = "0557654321"
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        api = backend.start()
        // Each test starts from a cleared session; the party that is not signed in relies on this.
        SessionManager.getInstance().clearSession(null)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** The app runs on the phone of the party with [mobileNumber]. */
    private fun onPhoneOf(mobileNumber: String) = AppUtils.getPreferences(app).edit()
        .putBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true).putString(PrefKeys.MOBILE_NUMBER, mobileNumber).commit()

    /**
     * The nav host's primary fragment is the screen on show; !! fails the test if none is set.
     */
    private fun MainActivity.screen(): Fragment = navHost.childFragmentManager.primaryNavigationFragment!!

    /**
     * Null while no sheet with that tag is added; the waits also check its view to know it has
     * been shown.
     */
    private fun Fragment.sheet(tag: String) = childFragmentManager.findFragmentByTag(tag)

    /** From the start, the first party continues its open case on the accident dashboard. */
    private fun openDashboard(): MainActivity {
        // Must run before startApp, so the app reads the first party's number.
        onPhoneOf(first)
        val main = startApp() as MainActivity
        settle { main.getUnfinishedReportingSheet().view != null }
        main.getUnfinishedReportingSheet().requireView().findViewById<View>(R.id.btn_unfinished_continue).tap()
        // Waits for the dashboard and for its GetUserActionStatus request to reach the backend,
        // then settles once more before the steps are read.
        settle { main.destination == R.id.nav_accident_dashboard && backend.received.any { it.first == "GetUserActionStatus" } }
        settle()
        return main
    }

    /**
     * In the order vehicle, photo, statement, submit: [true, false, false, false] means only the
     * vehicle step is open.
     */
    private fun MainActivity.enabledSteps() = listOf(R.id.vehicle_option_button, R.id.photo_option_button,
        R.id.statement_option_button, R.id.submit_button).map { findViewById<View>(it).isEnabled }

    @Test
    fun aSignedInPartyJoinsByTheCodeAndItsPhotosAndStatementLeadToSubmitWithTheDeclaration() = with(RmsRoute(backend, api)) {
        val main = joinByScan()
        // A signed-in party goes on to the accident's steps, its vehicle given by the first party: the photos first.
        assertEquals(listOf(first, second), accident.parties.map { it.mobileNumber })
        assertEquals(listOf(false, true, false, false), main.enabledSteps())

        main.takeEveryPhoto()
        main.writeStatement("The other car hit my rear bumper")
        assertEquals("The other car hit my rear bumper", accident.parties[1].statement)
        assertEquals(listOf(false, false, false, true), main.enabledSteps())

        // Without the declaration nothing is sent.
        main.findViewById<View>(R.id.submit_button).tap()
        settle()
        assertEquals(main.getString(R.string.plz_check_declaration), ShadowToast.getTextOfLatestToast())
        // Submitting is detected by a GetCurrentAction request that carries PartyID; none reached
        // the backend.
        assertFalse(backend.received.any { it.first == "GetCurrentAction" && it.second.has("PartyID") })

        // With it, the report is submitted and waits for the other party and the liability.
        main.submit()
        assertTrue(accident.parties[1].submitted)
        // The liability result stays hidden while the report waits for the other party.
        assertEquals(View.GONE, main.findViewById<View>(R.id.liability_result_layout).visibility)
    }

    @Test
    fun theFirstPartyShowsTheIssuedCodeAndLearnsThatTheOtherPartyScannedIt() {
        val accident = backend.rms.openAccident(first, partyCount = 2)
        val main = openDashboard()
        assertEquals(listOf(true, false, false, false), main.enabledSteps())

        main.findViewById<View>(R.id.vehicle_option_button).tap()
        val dashboard = main.screen()
        settle { dashboard.sheet("QRCodeBottomSheet")?.view != null }
        val qrSheet = dashboard.sheet("QRCodeBottomSheet")!!
        val code = qrSheet.requireView().findViewById<TextView>(R.id.qr_number_text).text.toString()
        // The code on the sheet is the only one the backend issued.
        assertEquals(setOf(code), backend.rms.pairingCodes.keys)

        // The other party's phone sends the code it scanned, as its QR scanner does.
        val scanned = JSONObject().put("QRCodeNumber", code).put("MobileNumber", second).toString()
        // The request goes straight to the backend, bypassing the app; its response is closed
        // unread.
        OkHttpClient().newCall(Request.Builder().url(api + "GetScanResultStatus")
            .post(scanned.toRequestBody("application/json".toMediaType())).build()).execute().close()
        // Once the code sheet is closed, the dashboard is expected to open the scanned sheet, as
        // the backend now records the scan.
        qrSheet.requireView().findViewById<View>(R.id.close_button).tap()
        settle { dashboard.sheet("CodeScannedBottomSheet") != null }

        assertTrue(dashboard.sheet("CodeScannedBottomSheet") is CodeScannedBottomSheet)
        assertFalse(qrSheet.isAdded)
        // The scanner is added as the second party, after the first.
        assertEquals(listOf(first to 1, second to 2), accident.parties.map { it.mobileNumber to it.partyNo })
    }

    @Test
    fun theCodeAndScannedSheetsStillLeadOnToThePhotosAfterThePhoneIsTurned() = with(RmsRoute(backend, api)) {
        backend.rms.openAccident(first, partyCount = 2)
        var main = openDashboard()
        main.findViewById<View>(R.id.vehicle_option_button).tap()
        settle { main.screen().sheet("QRCodeBottomSheet")?.view != null }
        val code = main.screen().sheet("QRCodeBottomSheet")!!.requireView().findViewById<TextView>(R.id.qr_number_text).text.toString()

        // turn() gives a new activity, so main is reassigned and every later view comes from it.
        main = main.turn()
        settle { main.screen().sheet("QRCodeBottomSheet")?.view != null }
        otherPhone("GetScanResultStatus", JSONObject().put("QRCodeNumber", code).put("MobileNumber", second))
        main.screen().sheet("QRCodeBottomSheet")!!.requireView().findViewById<View>(R.id.close_button).tap()
        settle { main.screen().sheet("CodeScannedBottomSheet")?.view != null }

        main = main.turn()
        settle { main.screen().sheet("CodeScannedBottomSheet")?.view != null }
        // No camera here: the capture screen runs without it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // The scanned sheet's OK leads on to the capture screen even after two turns.
        main.screen().sheet("CodeScannedBottomSheet")!!.requireView().findViewById<View>(R.id.btn_rms_step_ok).tap()
        settle { main.destination == R.id.nav_rms_camera_screen }
        assertEquals(R.id.nav_rms_camera_screen, main.destination)
    }

    @Test
    fun aPartyNotSignedInJoinsWithTheIssuedCodeAndACodeNeverIssuedIsRefused() = with(RmsRoute(backend, api)) {
        firstPartyOpens()
        val main = startApp() as MainActivity
        val scanner = main.scanAtThePlace()

        // A code never issued is refused with a toast and adds no party.
        scanner.read("999999")
        settle { backend.received.any { it.first == "GetScanResultStatus" } }
        settle()
        assertEquals("This code was not issued for an accident", ShadowToast.getTextOfLatestToast())
        assertEquals(1, accident.parties.size)

        // Not signed in, the party is asked for its plate number.
        scanner.read(code)
        settle { scanner.sheet("MobilePlateBottomSheet") != null }
        assertTrue(scanner.sheet("MobilePlateBottomSheet") is PlateNumberBottomSheet)
        assertEquals(listOf(first, second), accident.parties.map { it.mobileNumber })
        // The session takes party number 2 and the accident's request ID from the join.
        assertEquals(2, SessionManager.getInstance().partyNo)
        assertEquals(accident.requestId.toString(), SessionManager.getInstance().qrCodeEntity().requestId)
        // The join uses the code up: the backend keeps no pairing codes afterwards.
        assertTrue(backend.rms.pairingCodes.isEmpty())
    }

    @Test
    fun thePartyCountStaysBetweenOneAndTenAndASingleVehicleAsksForItsSeat() {
        allowReportPermissions()
        // The bottom bar's report, its map and the agreement: the party count is the report's next step.
        val steps = ReportSteps(startApp() as MainActivity)
        steps.openMap()
        steps.agree()
        val partyCount = steps.step().requireView()
        val count = partyCount.findViewById<TextView>(R.id.tv_seat_count)
        val plus = partyCount.findViewById<View>(R.id.btn_increment)

        // Eight taps reach 10 and disable plus, so the count starts at 2 if each tap adds one;
        // twelve decrements, more than needed, stop at 1.
        repeat(8) { plus.tap() }
        assertEquals("10", count.text.toString())
        assertFalse(plus.isEnabled)
        repeat(12) { partyCount.findViewById<View>(R.id.btn_decrement).tap() }
        assertEquals("1", count.text.toString())
        assertTrue(plus.isEnabled)

        partyCount.findViewById<View>(R.id.btn_next).tap()
        settle()
        // With one vehicle, Next asks for its seat instead of a plate, and the session keeps a
        // party count of 1.
        assertTrue(steps.step().sheet("MobilePlateBottomSheet") is SeatNumberBottomSheet)
        assertEquals(1, SessionManager.getInstance().partyCount)
    }
}
