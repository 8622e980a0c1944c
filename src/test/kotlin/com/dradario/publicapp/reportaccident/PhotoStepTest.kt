package com.dradario.publicapp.reportaccident

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.view.View
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.fragment.CapturedImageFragment
import com.dradario.publicapp.ui.fragment.PartyImageFragment
import com.dradario.publicapp.ui.reportAccident.OtherPlatNumner
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys

/**
 * The report's photo step: each party's photos, taken with the camera screen, on the party's tab;
 * Next files the report with the stand-in, which numbers it and keeps its parties, and the photos
 * go into the request's folder of each party.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, PictureCamera::class])
class PhotoStepTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES)
        // What the steps before leave: the checked mobile number's user, the place on the map and the device's push token.
        AppUtils.getPreferences(app).edit().putString(PrefKeys.MOBILE_USER_ID, "77").putBoolean(PrefKeys.IS_VERIFIED_USER, true)
            .putString(PrefKeys.LATITUDE, "24.7136").putString(PrefKeys.LONGITUDE, "46.6753")
            .putString("fcm_registration_id", "device-token-1").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** The photo step in the report's NavHost, with what the plate-number step hands on (two parties). */
    private fun openPhotoStep(main: MainActivity): CapturedImageFragment {
        val steps = NavHostFragment.create(R.navigation.report_accident_navigation)
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, steps).commitNow()
        val own = GetVehicleEntity(PlateNo = "1234-ABD", PlateTypeId = "1", SaudiPlateTypeId = "1", DriverGenderID = "1")
        steps.navController.navigate(R.id.nav_captured_image_fragment, bundleOf("isWizard" to 1, "vehicleinfo" to own,
            "IsAccidentParty" to true, "plateNumber" to "1234-ABD", "my_location_height" to 0, "isVehicleSaveRequired" to false,
            "insuranceCheckByTypeId" to 1, "partySize" to 2,
            "otherPlatNumberList" to arrayListOf(OtherPlatNumner("Private", 1, "Saudi", 1, "5678-HRS", 0, 0, 1))))
        settle()
        val step = steps.childFragmentManager.primaryNavigationFragment as CapturedImageFragment
        // The phone's location reaches the callback the step registered.
        (CapturedImageFragment::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(step) as LocationCallback)
            .onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 24.7136; longitude = 46.6753 })))
        return step
    }

    /** The add-photo button opens the camera screen; the user takes [photos] (party to category row) and it returns. */
    private fun MainActivity.takePhotos(step: CapturedImageFragment, photos: List<Pair<Int, Int>>) {
        step.requireView().findViewById<View>(R.id.fab_add_photo).performClick()
        val request = shadowOf(this).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(TakePhotoActivity::class.java, request.intent).setup().get()
        (TakePhotoActivity::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(camera) as LocationCallback)
            .onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 24.7136; longitude = 46.6753 })))
        camera.findViewById<View>(R.id.camera_info_skip).performClick()
        var party = 1
        for ((forParty, row) in photos) {
            if (forParty != party) {
                camera.row(0).performClick()
                shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(forParty - 1)
                settle()
                party = forParty
            }
            camera.row(row).performClick()
            val before = AppUtils.countPhotos(app, party)
            camera.findViewById<View>(R.id.capture_button).performClick()
            settle { AppUtils.countPhotos(app, party) > before && camera.findViewById<View>(R.id.capture_button).isEnabled }
        }
        camera.findViewById<View>(R.id.other_party_layout).performClick()
        shadowOf(this).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        settle()
    }

    private fun TakePhotoActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.image_type_recycler)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The photos the party's tab lists. */
    private fun CapturedImageFragment.tab(party: Int): RecyclerView {
        val pager = requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        pager.currentItem = party - 1
        settle()
        val page = requireActivity().supportFragmentManager.fragments.filterIsInstance<PartyImageFragment>()
            .first { it.requireArguments().getInt("partypos") == party }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return list
    }

    @Test
    fun eachPartysPhotosAreFiledWithTheReportTheStandInNumbers() {
        val main = startApp() as MainActivity
        val step = openPhotoStep(main)
        // Party 1: the front of the vehicle and the damage twice; party 2: its front.
        main.takePhotos(step, listOf(1 to 1, 1 to 2, 1 to 2, 2 to 1))
        assertEquals(3, step.tab(1).adapter!!.itemCount)
        assertEquals(1, step.tab(2).adapter!!.itemCount)

        step.requireView().findViewById<View>(R.id.btn_next).performClick()
        settle { backend.reportAccident.reports.isNotEmpty() && CacheCleaner(app).use { it.getSubmittedRequests("77").isNotEmpty() } }
        val report = backend.reportAccident.reports.values.single()
        assertEquals(listOf("1234-ABD", "5678-HRS"), report.parties.map { it.plateNumber })
        assertEquals(24.7136, report.latitude, 1e-6)
        assertEquals("device-token-1", backend.reportAccident.deviceTokens["77"])
        // The photos now wait in the request's folder of their party, none left in the parties' own folders.
        settle { AppUtils.countPhotos(app, 1) == 0 && AppUtils.countPhotos(app, 2) == 0 }
        assertEquals(3, AppUtils.countPhotosForRequest(app, report.requestId, 1))
        assertEquals(1, AppUtils.countPhotosForRequest(app, report.requestId, 2))
        assertTrue(CacheCleaner(app).use { it.hasSubmittedRequest(report.requestId) })
    }

    @Test
    fun aCheckedPhotoIsDeletedOnlyWhenConfirmedAndAReportWithoutAPlaceIsRefused() {
        val main = startApp() as MainActivity
        val step = openPhotoStep(main)
        main.takePhotos(step, listOf(1 to 1, 1 to 2, 1 to 2))

        // Retake: the user checks one photo of party 1 and deletes it, once declining, then confirming.
        val list = step.tab(1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.photo_name).performClick()
        step.requireView().findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(3, AppUtils.countPhotos(app, 1))
        step.requireView().findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { AppUtils.countPhotos(app, 1) == 2 }

        // The place the map step left is gone: the backend refuses the report with its text.
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LATITUDE, "").commit()
        step.requireView().findViewById<View>(R.id.btn_next).performClick()
        settle { backend.received.any { it.first == "RequestNajm" } }
        settle()
        assertTrue(backend.reportAccident.reports.isEmpty())
        assertEquals(2, AppUtils.countPhotos(app, 1))
    }
}
