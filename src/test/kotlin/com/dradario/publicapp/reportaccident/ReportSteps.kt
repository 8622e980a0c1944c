package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import android.app.AlertDialog
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.TestMap
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.settle
import com.dradario.publicapp.ui.fragment.CapturedImageFragment
import com.dradario.publicapp.ui.fragment.OTPDialogFragment
import com.dradario.publicapp.ui.home.HomeViewModel
import com.dradario.publicapp.ui.home.ReportAccidentFragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils
import java.util.Locale

/** The device's geocoder: every point is in Al Olaya, Riyadh, Saudi Arabia. */
@Implements(android.location.Geocoder::class)
class SaudiGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.ENGLISH).apply {
            countryCode = "SA"
            countryName = "Saudi Arabia"
            locality = "Riyadh"
            subLocality = "Al Olaya"
            setAddressLine(0, "King Fahd Road, Al Olaya, Riyadh")
            this.latitude = latitude
            this.longitude = longitude
        })
}

/** The user allows what the report asks for: the location, the camera, the photos and the phone's state. */
fun allowReportPermissions() = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
    android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_PHONE_STATE)

/** The report's steps as a user goes through them from the bottom bar, with what the device hands in. */
class ReportSteps(private val main: MainActivity, private val place: LatLng = LatLng(24.7136, 46.6753)) {
    val map = TestMap()
    lateinit var report: ReportAccidentFragment

    private fun gps() = Location("gps").apply { latitude = place.latitude; longitude = place.longitude; accuracy = 5f }

    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /** The step shown over the map, in the report's own NavHost. */
    fun step(): Fragment =
        (report.childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun view(id: Int): View = step().requireView().findViewById(id)

    /** The bottom bar's report and its notice; the map and the phone's location arrive, the camera rests on the place. */
    fun openMap() {
        shadowOf(main.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_report_accident
        settle()
        (main.supportFragmentManager.findFragmentByTag("FullScreenDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.btn_full_screen_start).tap()
        settle()
        report = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .primaryNavigationFragment as ReportAccidentFragment
        report.field<OnMapReadyCallback>("mapReadyCallback").onMapReady(map.map)
        report.field<HomeViewModel>("homeviewModel").locationCallback.onLocationResult(LocationResult.create(listOf(gps())))
        settle()
        map.settleCameraAt(place)
        settle()
    }

    /** The report button, then the agreement's three answers: no injury, both agree, the vehicles can move. */
    fun agree() {
        report.requireView().findViewById<View>(R.id.btn_report_accident).tap()
        settle { (runCatching { step() }.getOrNull()?.view?.findViewById<View>(R.id.questions_recycler_view)) != null }
        val list = view(R.id.questions_recycler_view) as RecyclerView
        listOf(false, true, true).forEachIndexed { position, yes ->
            settle { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RadioGroup>(R.id.answers)
                .check(if (yes) R.id.answer_yes else R.id.answer_no)
        }
        view(R.id.next_button).tap()
        settle()
    }

    /** The party count: down from two to [parties] or up to it, then Next. */
    fun countParties(parties: Int) {
        repeat(2 - parties) { view(R.id.btn_decrement).tap() }
        repeat(parties - 2) { view(R.id.btn_increment).tap() }
        view(R.id.btn_next).tap()
        settle()
    }

    /** Types [digits] and [letters] into a plate control's boxes, as the keyboard does. */
    fun NumberPlateControl.type(digits: String, letters: String) {
        prefixEdit.setText(digits)
        suffix1Edit.setText(letters[0].toString())
        suffix2Edit.setText(letters[1].toString())
        suffix3Edit.setText(letters[2].toString())
    }

    /** The vehicle information: the user's own plate typed, then Next. */
    fun ownPlate(digits: String, letters: String) {
        settle()
        (view(R.id.plate_control) as NumberPlateControl).type(digits, letters)
        view(R.id.next_button).tap()
        settle()
    }

    /** The other parties' plates: each row's number opens the plate sheet, where the plate is typed. */
    fun otherPlate(row: Int, digits: String, letters: String) {
        val list = view(R.id.rv_plate_numbers) as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tv_other_plate_number).tap()
        settle()
        val sheet = step().childFragmentManager.findFragmentByTag("MobilePlateBottomSheet") as DialogFragment
        sheet.requireView().findViewById<NumberPlateControl>(R.id.other_plate_control).type(digits, letters)
        sheet.requireView().findViewById<View>(R.id.btn_mobile_plate_done).tap()
        settle()
    }

    /** Next on the other parties' plates. */
    fun platesDone() {
        view(R.id.fab_next).tap()
    }

    /** The camera screen the step opened: the user takes [photos] (party to category row) and it returns. */
    fun takePhotos(photos: List<Pair<Int, Int>>) {
        lateinit var request: org.robolectric.shadows.ShadowActivity.IntentForResult
        settle {
            generateSequence { shadowOf(main).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == TakePhotoActivity::class.java.name }?.also { request = it } != null
        }
        val camera = Robolectric.buildActivity(TakePhotoActivity::class.java, request.intent).setup().get()
        camera.field<LocationCallback>("locationCallback").onLocationResult(LocationResult.create(listOf(gps())))
        camera.findViewById<View>(R.id.camera_info_skip).tap()
        var party = 1
        for ((forParty, row) in photos) {
            if (forParty != party) {
                camera.row(0).tap()
                shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(forParty - 1)
                settle()
                party = forParty
            }
            camera.row(row).tap()
            val before = AppUtils.countPhotos(main, party)
            camera.findViewById<View>(R.id.capture_button).tap()
            settle { AppUtils.countPhotos(main, party) > before && camera.findViewById<View>(R.id.capture_button).isEnabled }
        }
        camera.findViewById<View>(R.id.other_party_layout).tap()
        shadowOf(main).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        settle()
    }

    private fun TakePhotoActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.image_type_recycler)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The photo step: the phone's location arrives at the callback it registered. */
    fun photoStep(): CapturedImageFragment {
        settle { runCatching { step() }.getOrNull() is CapturedImageFragment }
        val photos = step() as CapturedImageFragment
        photos.field<LocationCallback>("locationCallback").onLocationResult(LocationResult.create(listOf(gps())))
        return photos
    }

    /** From the bottom bar to a filed two-party report: the user's plate 1234 ABD, the other's 5678 HRS, photos of both, the check. */
    fun fileTwoPartyReport(sentOtps: Map<String, String>) {
        openMap()
        agree()
        countParties(2)
        ownPlate("1234", "ABD")
        otherPlate(0, "5678", "HRS")
        platesDone()
        takePhotos(listOf(1 to 1, 1 to 2, 1 to 2, 2 to 1))
        photoStep()
        file(sentOtps)
    }

    /** Next on the photo step: the mobile number is checked with the code the backend sends, and the report goes out. */
    fun file(sentOtps: Map<String, String>, nationalId: String = "1000000001", mobile: String = "0501234567") {
        view(R.id.btn_next).tap()
        settle { OTPDialogFragment.isDialogShowing() }
        val check = main.supportFragmentManager.findFragmentByTag("OTPDialogFragment") as OTPDialogFragment
        fun type(id: Int, text: String) = check.requireView().findViewById<EditText>(id).setText(text)
        type(R.id.national_id_input, nationalId)
        type(R.id.mobile_input, mobile)
        check.requireView().findViewById<View>(R.id.submit_button).tap()
        settle { sentOtps.containsKey(mobile) }
        settle()
        type(R.id.otp_input, sentOtps.getValue(mobile))
        check.requireView().findViewById<View>(R.id.submit_button).tap()
        settle { !check.isAdded }
    }
}
