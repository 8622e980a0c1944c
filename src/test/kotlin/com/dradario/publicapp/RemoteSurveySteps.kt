package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.service.ApiCallingService
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.accidentstatment.DirectionOfStreetDialog
import com.dradario.publicapp.ui.userlocation.UseraddressFragment
import com.dradario.publicapp.ui.userlocation.UseraddressViewModel
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** A device whose camera is still starting: CameraX never hands its provider over (photos come through the capture callback). */
@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion")
class StartingCamera {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = object : ListenableFuture<ProcessCameraProvider> {
        override fun addListener(listener: Runnable, executor: Executor) {}
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = false
        override fun get(): ProcessCameraProvider = throw IllegalStateException("The camera is still starting")
        override fun get(timeout: Long, unit: TimeUnit): ProcessCameraProvider = throw TimeoutException()
    }
}

/**
 * The remote survey's steps as the user takes them, signed in, from the home dashboard's "Register the vehicle" of
 * their accident case: the vehicle, the location (the address picker) and the accident statement, the driving
 * licence, the registration card, the accident photos; the device's parts (camera app, camera, map, location fix)
 * hand in what they would.
 */
object RemoteSurveySteps {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The device: a camera app, the camera and location permissions, GPS on, a picture folder. */
    fun prepareDevice() {
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
    }

    /** The work the sign-in hands ApiCallingService (the photo categories among it), as Android runs it. */
    fun runSignInService(backend: BackendStandIn) {
        val service = Robolectric.buildService(ApiCallingService::class.java).create().get()
        ApiCallingService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, ApiCallingService::class.java))
        settle { backend.received.any { it.first == "GetImageType" } }
        settle()
    }

    /** One run of the upload service, as JobIntentService hands it its work. */
    fun runUpload() {
        val service = Robolectric.buildService(UploadImageService::class.java).create().get()
        UploadImageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, UploadImageService::class.java))
    }

    /** From the MPIN to the dashboard's accident case, whose "Register the vehicle" opens the accident registration. */
    fun openSurvey(backend: BackendStandIn): MainActivity {
        val main = openMainWithMpin()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
        settle { main.destination == R.id.navigation_dashboard && main.findViewById<View>(R.id.case_extra)?.isShown == true }
        main.findViewById<View>(R.id.case_extra).tap()
        settle { backend.received.any { it.first == "GetRemoteSurveyingMasterData" } }
        settle()
        assertEquals(R.id.nav_accident_registration, main.destination)
        return main
    }

    /** The vehicle step (opened unless it is on show): the user's car at [car] and its first policy, then Next back to the registration. */
    fun MainActivity.pickCar(car: Int = 0) {
        if (destination != R.id.nav_select_car) findViewById<View>(R.id.btn_master_data).tap()
        settle { (findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        findViewById<RecyclerView>(R.id.cars_list).rows()[car].tap()
        settle { destination == R.id.nav_select_car_detail && (findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        findViewById<RecyclerView>(R.id.recyclerView).rows()[0].tap()
        settle()
        findViewById<View>(R.id.next_button).tap()
        settle()
    }

    /** The location step: the address picker gets the map and a location fix (one before the map too, if [fixBeforeMap]), the user confirms the address. */
    fun MainActivity.pickLocation(testMap: TestMap, fixBeforeMap: Boolean = false) {
        findViewById<View>(R.id.btn_location).tap()
        settle { navHost.childFragmentManager.fragments.any { it is UseraddressFragment && it.view != null } }
        val picker = navHost.childFragmentManager.fragments.filterIsInstance<UseraddressFragment>().single()
        fun <T> field(name: String): T = UseraddressFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(picker) as T
        val fix = { field<UseraddressViewModel>("homeviewModel").repository.locationCallback
            .onLocationResult(LocationResult.create(listOf(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.69; longitude = 46.68 }))) }
        if (fixBeforeMap) { fix(); settle() }
        field<OnMapReadyCallback>("mapReadyCallback").onMapReady(testMap.map)
        fix()
        settle { testMap.markers.isNotEmpty() }
        picker.requireView().findViewById<View>(R.id.btn_confirm_address).tap()
        settle()
    }

    /** An activity the screen started for a result: the user [picks] in it, and its result goes back to the screen. */
    private fun MainActivity.answer(activity: Class<out AppCompatActivity>, picks: (AppCompatActivity) -> Unit) {
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(activity.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(activity, started.intent).setup().get()
        picks(screen)
        screen.findViewById<View>(R.id.confirm_button).tap()
        shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()
    }

    /** The statement's street direction: its dialog's second choice. */
    fun MainActivity.pickStreetDirection() {
        findViewById<View>(R.id.direction_of_street_view).tap()
        val directions = ShadowDialog.getLatestDialog() as DirectionOfStreetDialog
        ((directions.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1)).tap()
    }

    /** The accident statement: the street's direction, two damaged parts, a violation, not reported, no other damage. */
    fun MainActivity.fillStatement() {
        assertEquals(R.id.nav_accident_registration_to_accident_statement, destination)
        pickStreetDirection()
        fun chips(screen: AppCompatActivity) = screen.findViewById<ViewGroup>(R.id.chip_container)
        findViewById<View>(R.id.damage_parts_view).tap()
        answer(com.dradario.publicapp.ui.accidentstatment.DamagePartSelectionActivity::class.java) { listOf(0, 2).forEach { i -> chips(it).getChildAt(i).tap() } }
        findViewById<View>(R.id.violation_view).tap()
        answer(com.dradario.publicapp.ui.accidentstatment.ViolationSelectionActivity::class.java) { chips(it).getChildAt(1).tap() }
        findViewById<RadioButton>(R.id.rdYesReportedAccident).tap()
        findViewById<RadioButton>(R.id.rdNoOtherDamage).tap()
        findViewById<EditText>(R.id.statement_description_input).setText("A car hit mine from behind at the lights.")
        findViewById<View>(R.id.next_button).tap()
        settle()
    }

    /** The camera app takes a picture: it writes the file the screen asked for, and the screen gets its result. */
    fun MainActivity.takePicture() {
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        val file = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.filter { it.length() == 0L }.maxBy { it.lastModified() }
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle()
    }

    fun MainActivity.pickDate(field: Int, year: Int, month: Int = 0, day: Int = 15) {
        findViewById<View>(field).tap()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        settle()
    }

    fun MainActivity.choose(spinner: Int, position: Int) {
        val view = findViewById<Spinner>(spinner)
        view.onItemSelectedListener!!.onItemSelected(view, view, position, 0L)
    }

    fun MainActivity.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)

    /** The driving licence's step, filled in as the user does, with its photo from the camera. */
    fun MainActivity.fillLicence(photo: Boolean = true) {
        type(R.id.edt_driver_name, "Ahmed Ali")
        type(R.id.edt_driver_id, "1012345678")
        pickDate(R.id.txt_date_of_birth, 1990)
        pickDate(R.id.txt_date_of_expiry, java.time.LocalDate.now().year + 2, 5, 1)
        choose(R.id.spinner_license_type, 0)
        type(R.id.edt_mobile_number, "0512345678")
        if (photo) {
            findViewById<View>(R.id.label_photo).tap()
            takePicture()
        }
    }

    /**
     * The registration card's fields, one after another in the order the step checks them (a Saudi plate, with its
     * registration type unless [registrationType] is false); each runs [then] after it.
     */
    fun MainActivity.fillCard(registrationType: Boolean = true, then: () -> Unit = {}) = listOf(
        { type(R.id.edt_owner_name, "Saad Owner") },
        { type(R.id.edt_owner_id, "1098765432") },
        { type(R.id.edt_chassis_number, "JTDBR32E720012345") },
        { choose(R.id.spin_vehicle_type, 0) },
        {
            if (registrationType) choose(R.id.spi_reg_types, 0)
            type(R.id.edtSaudiPlateSuffix1, "A"); type(R.id.edtSaudiPlateSuffix2, "B")
            type(R.id.edtSaudiPlateSuffix3, "J"); type(R.id.edtSaudiNumberPrefix, "1234")
        },
        { choose(R.id.sp_make_spinner, 0) },
        { choose(R.id.spi_body_type, 1) },
        { choose(R.id.sp_color_spinner, 1) },
        { choose(R.id.sp_year_spinner, 2) },
        { type(R.id.edt_engine_number, "123456789"); type(R.id.edt_VIN, "55501"); type(R.id.edt_card_number, "C-77") },
        { findViewById<View>(R.id.take_picture).tap(); takePicture() },
    ).forEach { it(); then() }

    /** The survey's camera: for each photo category picked in the bottom menu, CameraX saves its photos. */
    fun MainActivity.takeAccidentPhotos(counts: List<Int>) {
        val camera = navHost.childFragmentManager.primaryNavigationFragment as NewTakePhotoFragment
        val categories = findViewById<RecyclerView>(R.id.category_list)
        counts.forEachIndexed { index, count ->
            categories.rows()[index].tap()
            repeat(count) {
                val type = camera.bottomMenuAdapter.getCategory(index).imageTypeID
                val file = File(camera.getTempPhotoDir(), "1_${type}_${System.nanoTime()}.jpg")
                file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                NewTakePhotoFragment.ImageCaptureCallback(file, camera).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
                settle()
            }
        }
    }
}
