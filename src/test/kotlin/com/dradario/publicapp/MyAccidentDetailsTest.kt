/*
 * Covers a filed accident case in MyAccidentDetailsFragment, plus the menu's My accidents list,
 * against BackendStandIn. filedCase has the backend file a report and stores the matching
 * SubmittedRequestModel through CacheCleaner, the way the app keeps its own cases. open adds the
 * details fragment for one case to MainActivity and hands it TestMap's map. Tests then move the
 * case or its surveyor on the backend, or change the stored case and broadcast, and read the
 * markers, the stored stage and the requests the backend received.
 */
package com.dradario.publicapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import backend.ReportAccidentApi
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.ui.fragment.MyAccidentDetailsFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import qa.PubnubClientFactory
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys

/** A signed-in user's filed case, opened in its details: its place on the map, its pages and its live updates. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MyAccidentDetailsTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use builds a new CacheCleaner over the application and reads what
     * is stored at that moment.
     */
    private val cases get() = CacheCleaner(app)
    private val testMap = TestMap()

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        // The PubNub client is shut down before the backend stops.
        PubnubClientFactory.getInstance(null, app).shutdown()
        backend.shutdown()
    }

    /** A report the backend filed, as the app stored it when the user reported it. */
    private fun filedCase(plate: String, latitude: Double, longitude: Double): SubmittedRequestModel {
        val report = backend.reportAccident.fileReport(listOf(ReportAccidentApi.Party(plate, 1)), latitude, longitude)
        return SubmittedRequestModel().apply {
            requestId = report.requestId
            caseNumber = report.caseNumber
            // Stage 3 is what the app holds before the backend moves the case. The user ids 77 and
            // "0" match the ones open stores in the preferences.
            caseStageId = 3
            mobileUserId = 77
            userId = "0"
            isReject = "false"
            partyCount = 1
            plateNumber = plate
            this.latitude = latitude.toString()
            this.longitude = longitude.toString()
        }.also { cases.insertRequest(it) }
    }

    /** Opens [case]'s details for the signed-in user; the map is handed to the screen as Play services would. */
    private fun open(case: SubmittedRequestModel): MyAccidentDetailsFragment {
        // The app starts signed out, and the ids are stored only afterwards; the details screen
        // then finds this user's cases by them.
        val main = startApp() as MainActivity
        // The user signs in (SignInJourneyTest): the session's ids as the sign-in stores them.
        AppUtils.getPreferences(app).edit().putBoolean(PrefKeys.IS_LOGGED_IN, true).putString(PrefKeys.MOBILE_USER_ID, "77")
            .putString(PrefKeys.USER_ID, "0").commit()
        val details = MyAccidentDetailsFragment().apply { arguments = Bundle().apply { putParcelable("submittedRequestList", case) } }
        // commitNow attaches the fragment and creates its view at once, so onMapReady can draw on
        // it straight after.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, details).commitNow()
        details.onMapReady(testMap.map)
        return details
    }

    @Test
    fun theMenusMyAccidentsListsTheUsersAccidentsAndARowOpensItsSummary() {
        val account = backend.signedInEcrUser()
        // One accident for this user, so the accident list has a single row.
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-1", "ABC 123", 100, 24.71, 46.67)
        val main = openMainWithMpin()
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        main.findViewById<RecyclerView>(R.id.rv_services).rows().first { main.getString(R.string.menu_label_my_accidents) in visibleTexts(it) }.tap()
        settle { backend.received.any { it.first == "GetAccidentList" } }
        settle()
        assertEquals(R.id.nav_accidentlistfragment, main.destination)

        // The row's details button fetches the accident history and opens the summary.
        main.findViewById<RecyclerView>(R.id.rvAccidents).rows().single().findViewById<View>(R.id.btn_details).tap()
        settle { backend.received.any { it.first == "GetAccidentHistory" } }
        assertEquals(R.id.nav_accident_summary, main.destination)
    }

    @Test
    fun anOpenedCaseShowsWhereItIsTakesTheStatusTheBackendSentAndFollowsItsChannel() {
        val first = filedCase("1234ABC", 24.7, 46.6)
        filedCase("5678XYZ", 21.5, 39.1)
        // The backend now holds the first case at stage 4, while the app still stores 3.
        backend.myAccidents.moveCase("77", first.caseNumber, 4)
        val details = open(first)
        settle { backend.myAccidents.confirmed.isNotEmpty() && backend.myAccidents.pubnub.isSubscribed(first.caseNumber) }
        // The screen subscribes again as it reloads; PubNub's client starts each subscribe anew, so the surveyor moves once it has settled.
        settle()

        // Only the opened case's place is marked, not the other case's.
        assertEquals(listOf(LatLng(24.7, 46.6)), testMap.markers.map { it.position })
        // The stage the backend sent replaces the stored 3, and the app confirms stage 4 back to
        // the backend.
        assertEquals(4, cases.getRequest(first.requestId).caseStageId)
        assertEquals(4, backend.myAccidents.confirmed.single().getInt("CaseStageId"))
        assertTrue(visibleTexts(details.requireView()).containsAll(listOf("Case ${first.caseNumber}", "1234ABC")))

        // Notification requests are counted before the surveyor moves, so a higher count
        // afterwards shows that the channel message made the screen ask again.
        val asked = backend.received.count { it.first == "GetNotificationMessageByMobileUserId" }
        backend.myAccidents.moveSurveyor(first.caseNumber, 24.71, 46.61)
        settle { backend.received.count { it.first == "GetNotificationMessageByMobileUserId" } > asked }
        assertTrue(backend.received.count { it.first == "GetNotificationMessageByMobileUserId" } > asked)

        // Tapping at the case's marker shows the back button.
        testMap.tap(LatLng(24.7, 46.6))
        assertEquals(View.VISIBLE, details.requireView().findViewById<View>(R.id.fab_back).visibility)
    }

    @Test
    fun onlyAnUpdateOfThisCaseRedrawsItsMapWithTheSurveyorTheServiceStored() {
        val first = filedCase("1234ABC", 24.7, 46.6)
        val other = filedCase("5678XYZ", 21.5, 39.1)
        open(first)
        settle { backend.received.any { it.first == "GetNotificationMessageByMobileUserId" } }
        // This changes only the stored case, not the backend; the broadcasts below tell the screen
        // to read it.
        cases.updateRequest(cases.getRequest(first.requestId).apply { caseStageId = 4; surveyorLatitude = "24.71"; surveyorLongitude = "46.61"; bearing = 0f })

        // A broadcast for another case number leaves the map with its single marker.
        app.sendBroadcast(Intent("UpdateUI_Surveyor").putExtra("casenumber", other.caseNumber).setPackage(app.packageName))
        settle()
        assertEquals(listOf(LatLng(24.7, 46.6)), testMap.markers.map { it.position })

        app.sendBroadcast(Intent("UpdateUI_Surveyor").putExtra("casenumber", first.caseNumber).setPackage(app.packageName))
        settle { testMap.markers.size == 2 }
        // The surveyor's marker is expected at the stored coordinates read at Float precision, so
        // 24.71 is compared as 24.71f widened to Double.
        assertEquals(listOf(LatLng(24.7, 46.6), LatLng(24.71f.toDouble(), 46.61f.toDouble())), testMap.markers.map { it.position })
    }
}
