package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import backend.BackendStandIn
import android.view.View
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.destination
import com.dradario.publicapp.navHost
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.TestMap
import com.dradario.publicapp.runLiveUpdates
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.signedInEcrUser
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.RemoteSurveySteps
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import java.io.File
import com.dradario.publicapp.openReportMap
import com.dradario.publicapp.visibleTexts
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.model.LatLng
import qa.PubnubClientFactory
import sa.CacheCleaner
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.reportAccident.RAForOthersPlateNumberFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import utils.AppUtils

/**
 * An accident reported from the start: the bottom bar's report over its map, the agreement, the party count, the
 * user's vehicle, the other party's plate, the photos, the mobile-number check and the filing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, PictureCamera::class, SaudiGeocoder::class])
class ReportJourneyTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        allowReportPermissions()
        // The device's camera folder, where the upload writes the copy it sends.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
    }

    @After
    fun stop() {
        PubnubClientFactory.getInstance(null, RuntimeEnvironment.getApplication()).shutdown()
        backend.shutdown()
    }

    @Test
    fun aTwoPartyReportIsFiledWithBothPlatesThePlaceAndThePhotos() {
        val steps = ReportSteps(startApp() as MainActivity)
        steps.openMap()
        steps.agree()
        steps.countParties(2)
        steps.ownPlate("1234", "ABD")
        assertTrue(steps.step() is RAForOthersPlateNumberFragment)
        steps.otherPlate(0, "5678", "HRS")
        steps.platesDone()
        // Party 1: the front of the vehicle and the damage twice; party 2: its front.
        steps.takePhotos(listOf(1 to 1, 1 to 2, 1 to 2, 2 to 1))
        steps.photoStep()
        steps.file(backend.sentOtps)
        settle { backend.reportAccident.reports.isNotEmpty() }

        val report = backend.reportAccident.reports.values.single()
        assertEquals(listOf("1234-ABD", "5678-HRS"), report.parties.map { it.plateNumber })
        assertEquals(24.7136, report.latitude, 1e-4)
        assertEquals(46.6753, report.longitude, 1e-4)
        assertEquals(listOf("Al Olaya", "Riyadh", "0501234567"), listOf(report.areaName, report.cityName, report.mobileNumber))
        // The photos wait in the request's folder of their party, to go up once the case has its number.
        val app = RuntimeEnvironment.getApplication()
        settle { AppUtils.countPhotosForRequest(app, report.requestId, 1) == 3 }
        assertEquals(3, AppUtils.countPhotosForRequest(app, report.requestId, 1))
        assertEquals(1, AppUtils.countPhotosForRequest(app, report.requestId, 2))

        // The user, signed in with the ID the check took, opens the app again: Android runs the live-update service it
        // starts for the user, which brings the case its number; the menu's my accidents lists it, and the case's pin
        // on the report's map opens its details with it.
        backend.signedInEcrUser(nationalId = "1000000001")
        val again = openMainWithMpin()
        runLiveUpdates()
        settle { CacheCleaner(app).getCaseNumber(report.requestId) == report.caseNumber }
        again.findViewById<View>(R.id.tv_services).tap()
        settle()
        again.findViewById<RecyclerView>(R.id.rv_services).rows().first { again.getString(R.string.menu_label_my_accidents) in visibleTexts(it) }
            .tap()
        settle { backend.received.any { it.first == "GetAccidentList" } }
        settle()
        assertTrue(report.caseNumber in visibleTexts(again.findViewById<RecyclerView>(R.id.rvAccidents).rows().single()))
        val map = TestMap()
        val screen = again.openReportMap(map.map)
        assertEquals(listOf(LatLng(24.7136, 46.6753)), map.markers.map { it.position })
        map.tap(LatLng(24.7136, 46.6753))
        settle()
        val details = (screen.childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.requireView()
        settle { details.isShown }
        assertTrue(visibleTexts(details).toString(), "Case ${report.caseNumber}" in visibleTexts(details))

        // The network comes back: the receiver hands the upload its work, which Android runs; the photos go up with the case.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
        RemoteSurveySteps.runUpload()
        settle { report.photos.size == 4 }
        assertEquals(listOf(1, 1, 1, 2), report.photos.map { it.partyNumber }.sorted())
    }

    @Test
    fun aOnePartyReportNotSignedInGoesThroughTheSeatSheetToFindingTheVehicle() {
        val main = startApp() as MainActivity
        val steps = ReportSteps(main)
        steps.openMap()
        steps.agree()
        steps.countParties(1)
        val sheet = steps.step().childFragmentManager.findFragmentByTag("MobilePlateBottomSheet") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.btn_rms_step_ok).tap()
        settle { main.findViewById<View>(R.id.find_vehicle_button)?.isShown == true }
        assertEquals(R.id.nav_vehicle_detail_aprty_one, main.destination)
        // Not signed in, the user has no vehicles listed: the way on is to find one.
        main.findViewById<View>(R.id.find_vehicle_button).tap()
        settle()
        assertTrue(main.navHost.childFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .findFragmentByTag("MobilePlateBottomSheet")?.isAdded == true)
    }
}
