/*
 * These tests follow filed accident cases while the live-update service runs, checking the local
 * case store reached through CacheCleaner (insertRequest, getRequest, getRequestsToRate) and what
 * the backend records. A case is made either by reporting from the start through ReportSteps or by
 * inserting a record directly with filedCase. openApp starts MainActivity and runs the service
 * until it subscribes to the user's PubNub channel. The tests then move the case or its surveyor
 * on the backend, deliver an FCM push, fire the tracking alarm or run SubmitRateService, and
 * compare stages, positions and ratings on both sides. After each test the PubNub client is shut
 * down before the backend.
 */
package com.dradario.publicapp

import backend.BackendStandIn
import com.dradario.publicapp.reportaccident.PictureCamera
import com.dradario.publicapp.reportaccident.ReportSteps
import com.dradario.publicapp.reportaccident.allowReportPermissions
import com.dradario.publicapp.reportaccident.SaudiGeocoder
import backend.ReportAccidentApi
import com.dradario.publicapp.model.SubmittedRequestModel
import android.app.AlarmManager
import android.content.Intent
import android.os.Bundle
import com.dradario.publicapp.fcm.FcmListenerService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import com.dradario.publicapp.service.SubmitRateService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.google.android.gms.maps.model.LatLng
import qa.PubnubClientFactory
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys
import java.text.SimpleDateFormat
import java.util.Date

/** The live-update service, started by the app for its user, follows the user's cases through what the backend publishes on PubNub. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, PictureCamera::class, SaudiGeocoder::class])
class LiveUpdatesTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each access makes a new CacheCleaner over the same application, so every read sees what the
     * service has written by then.
     */
    private val cases get() = CacheCleaner(app)
    /**
     * TestMap supplies the map handed to the report screen and records the markers placed on it.
     */
    private val testMap = TestMap()

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        // The client from PubnubClientFactory is shut down first, then the backend.
        PubnubClientFactory.getInstance(null, app).shutdown()
        backend.shutdown()
    }

    /** A report the backend filed, as the app stored it when user 77 reported it (used just now) with the mobile check's ids. */
    private fun filedCase(stage: Int, rating: Int = 0): ReportAccidentApi.Report =
        backend.reportAccident.fileReport(listOf(ReportAccidentApi.Party("1234ABC", 1)), 24.7, 46.6).also { report ->
            AppUtils.getPreferences(app).edit().putString(PrefKeys.MOBILE_USER_ID, "77").putString(PrefKeys.USER_ID, "0").commit()
            // requestId and caseNumber come from the backend's report, so later lookups by those
            // IDs match on both sides.
            cases.insertRequest(SubmittedRequestModel().apply {
                requestId = report.requestId
                caseNumber = report.caseNumber
                caseStageId = stage
                mobileUserId = 77
                userId = "0"
                isReject = "false"
                surveyorRating = rating
                partyCount = 1
                latitude = "24.7"
                longitude = "46.6"
                // The insert time is now, formatted without a zone.
                insertedDateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())
            })
        }

    /** The user reports a two-party accident from the start; the backend files it. */
    private fun reportFromTheStart(): ReportAccidentApi.Report {
        allowReportPermissions()
        // The OTPs the flow needs come from backend.sentOtps.
        ReportSteps(startApp() as MainActivity).fileTwoPartyReport(backend.sentOtps)
        settle { backend.reportAccident.reports.isNotEmpty() }
        // single() fails if the flow filed more than one report.
        return backend.reportAccident.reports.values.single()
    }

    /** The app opened: MainActivity starts the live-update service for the stored user, which Android then runs. */
    private fun openApp(user: String): MainActivity {
        val main = startApp() as MainActivity
        // The service that MainActivity started is run here; the condition then needs both the
        // subscription to the user's channel and a GetNotificationMessageByMobileUserId request.
        runLiveUpdates()
        settle { backend.myAccidents.pubnub.isSubscribed(user) && backend.received.any { it.first == "GetNotificationMessageByMobileUserId" } }
        return main
    }

    @Test
    fun aFiledCaseWaitingForItsSurveyorFollowsHimOnItsChannelWhileTheReportMapShowsItAndNeverMovesBack() {
        // The user reports an accident from the start; the backend assigns it a surveyor (stage 4) before the app opens again.
        val case = reportFromTheStart()
        // The user's channel is named by the mobile user ID the backend assigned to national ID
        // 1000000001.
        val user = backend.mobileUsers.getValue("1000000001").toString()
        // Stage 4 is set before the app opens, so the app learns it only when it opens and loads
        // the case.
        backend.myAccidents.moveCase(user, case.caseNumber, 4)
        openApp(user).openReportMap(testMap.map)
        settle { backend.myAccidents.pubnub.isSubscribed(case.caseNumber) }
        // The map subscribes again as it redraws; the surveyor moves once it has settled.
        settle()
        // Exactly one marker is on the map, at the case's position.
        assertEquals(listOf(LatLng(24.7136, 46.6753)), testMap.markers.map { it.position })

        // The surveyor's new position is stored on the local record as strings.
        backend.myAccidents.moveSurveyor(case.caseNumber, 24.71, 46.61)
        settle { cases.getRequest(case.requestId).surveyorLatitude == "24.71" }
        assertEquals("46.61", cases.getRequest(case.requestId).surveyorLongitude)

        // Confirmations already sent are counted first, so the wait below ends at the first new
        // one.
        val confirmed = backend.myAccidents.confirmed.size
        backend.myAccidents.moveCase(user, case.caseNumber, 3)
        settle { backend.myAccidents.confirmed.size > confirmed }
        settle()
        // A move back to stage 3 is not applied: the local stage stays 4 and the new confirmation
        // carries 4.
        assertEquals(4, cases.getRequest(case.requestId).caseStageId)
        assertEquals(4, backend.myAccidents.confirmed.last().getInt("CaseStageId"))

        backend.myAccidents.moveCase(user, case.caseNumber, 5)
        settle { cases.getRequest(case.requestId).caseStageId == 5 }
        assertEquals(5, cases.getRequest(case.requestId).caseStageId)
        // drop(confirmed - 1) keeps the last confirmation from before plus the new ones: with 3
        // earlier, drop(2) leaves the earlier stage-4 one, the 4 sent for the backward move and
        // the 5, giving [4, 4, 5].
        assertEquals(listOf(4, 4, 5), backend.myAccidents.confirmed.drop(confirmed - 1).map { it.getInt("CaseStageId") })
    }

    @Test
    fun theAlarmDropsAFiledCaseOnceAPushClosesIt() {
        val case = reportFromTheStart()
        openApp(backend.mobileUsers.getValue("1000000001").toString())
        // Opening the app marks the filed case as tracked.
        settle { PrefKeys.isCaseTracked(case.requestId, app) }
        // nextScheduledAlarm is the alarm the app has set; the !! fails the test if none is
        // scheduled.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // Firing the alarm while the case is still open leaves it tracked.
        alarm.operation!!.send()
        settle()
        assertTrue(PrefKeys.isCaseTracked(case.requestId, app))

        // The push is built from a Bundle holding stage 6 and the case's JSON and handed straight
        // to onMessageReceived of a created service.
        Robolectric.buildService(FcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "YOUR_FCM_SENDER_ID")
            putString("RequestId", "${case.requestId}")
            putString("StageId", "6")
            putString("Message", "Your case is closed")
            putString("JSONData", JSONObject().put("Id", "1").put("RequestId", case.requestId).put("CaseNumber", case.caseNumber)
                .put("CaseStageId", 6).toString())
        }))
        settle { cases.getRequest(case.requestId).caseStageId == 6 }
        // The same alarm, fired again once the local stage is 6, stops tracking the case.
        alarm.operation!!.send()
        settle()
        assertFalse(PrefKeys.isCaseTracked(case.requestId, app))
    }

    @Test
    fun aClosedCasesRatingIsKeptByTheBackendAndOneForAnUnknownCaseStaysUnsent() {
        // A closed case (stage 6) rated 4, with its "isCase" flag set as for a tracked case.
        val case = filedCase(6, rating = 4)
        AppUtils.getPreferences(app).edit().putBoolean("isCase" + case.requestId, true).commit()
        // Record 9 has a case number the backend never filed, rated 2 and flagged the same way.
        cases.insertRequest(SubmittedRequestModel().apply { requestId = 9; caseNumber = "RA99999999"; caseStageId = 6; surveyorRating = 2 })
        AppUtils.getPreferences(app).edit().putBoolean("isCase9", true).commit()

        val service = Robolectric.buildService(SubmitRateService::class.java).create().get()
        // onHandleWork is called by reflection with an empty Intent, so the work runs at once on
        // the test thread.
        SubmitRateService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, Intent())

        // The backend keeps only the known case's rating, 4.
        assertEquals(mapOf(case.caseNumber to 4), backend.myAccidents.ratings.toMap())
        // Only record 9 is still waiting to be rated after the run.
        assertEquals(listOf(9), cases.getRequestsToRate().map { it.requestId })
    }
}
