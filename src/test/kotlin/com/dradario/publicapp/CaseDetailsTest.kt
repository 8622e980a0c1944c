package com.dradario.publicapp

import android.view.View
import com.dradario.publicapp.reportaccident.PictureCamera
import com.dradario.publicapp.reportaccident.ReportSteps
import com.dradario.publicapp.reportaccident.allowReportPermissions
import com.dradario.publicapp.reportaccident.SaudiGeocoder
import android.widget.Button
import backend.BackendStandIn
import backend.ReportAccidentApi
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.ui.fragment.CaseDetailsFragment
import com.google.android.gms.maps.model.LatLng
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import qa.PubnubClientFactory
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys

/**
 * A filed case's details (the screen the report's map opens over itself once the report is filed, or from the case's
 * pin) and its cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, PictureCamera::class, SaudiGeocoder::class])
class CaseDetailsTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Its map is handed to the report screen, and its tap touches that map at a coordinate.
     */
    private val testMap = TestMap()

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LANGUAGE, "en").commit()
        // Drops any saved report draft so none from an earlier test carries over; the safe call
        // skips this when no store instance exists.
        store.DraftStore.instance?.clearDraft()
    }

    @After
    fun stop() {
        PubnubClientFactory.getInstance(null, app).shutdown()
        backend.shutdown()
    }

    /** A report the backend filed, at [stage], as the app stored it when the user reported it. */
    private fun filedCase(stage: Int): SubmittedRequestModel {
        val report = backend.reportAccident.fileReport(listOf(ReportAccidentApi.Party("1234ABC", 1)), 24.7, 46.6)
        return SubmittedRequestModel().apply {
            requestId = report.requestId
            caseNumber = report.caseNumber
            caseStageId = stage
            // Matches the "77" that openCase writes as MOBILE_USER_ID.
            mobileUserId = 77
            userId = "0"
            isReject = "false"
            partyCount = 1
            plateNumber = "1234ABC"
            latitude = "24.7"
            longitude = "46.6"
        }.also { CacheCleaner(app).insertRequest(it) }
    }

    /** The user's case, pinned on the report's map, opened by a tap on its pin: its details over the map. */
    private fun openCase(case: SubmittedRequestModel): View {
        // Written before startApp so the user id is already stored when the app starts;
        // IS_LOGGED_IN is written only after startApp returns.
        AppUtils.getPreferences(app).edit().putString(PrefKeys.MOBILE_USER_ID, "77").commit()
        val main = startApp() as MainActivity
        AppUtils.getPreferences(app).edit().putBoolean(PrefKeys.IS_LOGGED_IN, true).commit()
        val report = main.openReportMap(testMap.map)
        // Taps the exact coordinates filedCase stores, where the case's pin sits.
        testMap.tap(LatLng(24.7, 46.6))
        settle()
        // The details sit two levels down: the report fragment holds a bottom-sheet
        // NavHostFragment, and that host's primary fragment is the case details.
        val sheet = report.childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment
        val details = sheet.childFragmentManager.primaryNavigationFragment as CaseDetailsFragment
        settle { details.requireView().isShown } // the sheet over the map shows a second after the tap
        return details.requireView()
    }

    @Test
    fun aFiledReportsCaseIsCancelledOnTheStandInForTheReasonPicked() {
        allowReportPermissions()
        val steps = ReportSteps(startApp() as MainActivity)
        steps.fileTwoPartyReport(backend.sentOtps)
        // Filed, the case's details show over the map.
        settle { (runCatching { steps.step() }.getOrNull() as? CaseDetailsFragment)?.view?.isShown == true }
        val screen = steps.step().requireView()
        val case = backend.reportAccident.reports.values.single()
        // The English label can be matched because start stores "en" as the language.
        assertTrue(visibleTexts(screen).contains("Cancel request"))

        // The reasons come from the stand-in on the first tap; the next tap offers them.
        screen.findViewById<View>(R.id.btn_cancel_case).tap()
        // The reasons arrive asynchronously, so this waits until the CancelReasonList preference
        // is non-empty; orEmpty turns a null read into an empty string.
        settle { AppUtils.getPreferences(app).getString("CancelReasonList", "").orEmpty().isNotEmpty() }
        screen.findViewById<View>(R.id.btn_cancel_case).tap()
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = visibleTexts(dialog.window!!.decorView)
        assertEquals(listOf("The parties settled the accident", "The case was reported by mistake", "Cancel"), reasons)
        // Picks the second reason by its label, searching the dialog's whole view tree.
        dialog.window!!.decorView.findButton("The case was reported by mistake").tap()
        settle { backend.myAccidents.cancelled.isNotEmpty() }
        settle { screen.findViewById<View>(R.id.btn_cancel_case).visibility == View.GONE }

        // Exactly one cancellation is recorded, keyed by this case's number.
        assertEquals(mapOf(case.caseNumber to 2), backend.myAccidents.cancelled.toMap())
        assertEquals("The case was reported by mistake", ShadowToast.getTextOfLatestToast())
        // The locally cached request is also marked as rejected, stored as the string "true".
        assertEquals("true", CacheCleaner(app).getRequest(case.requestId).isReject)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_cancel_case).visibility)
    }

    @Test
    fun onlyAnOpenCaseOffersItsCancel() {
        // A case cached at stage 5 opens with its cancel button hidden, unlike the freshly filed
        // case in the test above.
        val screen = openCase(filedCase(5))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_cancel_case).visibility)
    }

    /**
     * Depth-first search for a Button whose text is exactly this. A subtree without a match
     * throws; runCatching turns that into null, so firstNotNullOfOrNull moves on to the next
     * child. Only the top-level call's error reaches the caller when nothing matches.
     */
    private fun View.findButton(text: String): Button =
        if (this is Button && this.text == text) this
        else (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { runCatching { group.getChildAt(it).findButton(text) }.getOrNull() } }
            ?: error("no button $text")
}
