package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.camera.core.ImageCapture
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import backend.BackendStandIn
import backend.RmsApi
import com.dradario.publicapp.database.AppDatabase
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import com.dradario.publicapp.ui.rms.fragments.PhotoCaptureCallback
import com.dradario.publicapp.ui.rms.fragments.QRCodeScannerRMSFragment
import com.dradario.publicapp.ui.rms.fragments.RMSCaptureImageFragment
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.AppUtils
import utils.PrefKeys
import xd.BarcodeScannerViewModel
import java.io.File
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * The RMS route the RMS tests start on: the first party's phone opens the accident as it asks for the code to show,
 * and the app, on the second party's phone, scans that code at the place from the start; then the dashboard's steps.
 */
class RmsRoute(private val backend: BackendStandIn, private val api: String) {
    val first = "0501234567"
    val second = "0557654321"
    private val app get() = RuntimeEnvironment.getApplication()
    lateinit var accident: RmsApi.Accident
    lateinit var code: String

    /** The other party's phone calls the stand-in as its app does; the reply's text. */
    fun otherPhone(method: String, body: JSONObject) = OkHttpClient().newCall(Request.Builder().url(api + method)
        .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().use { it.body.string() }

    /** The first party's phone opens the accident (its vehicle's plate with it) and gets the code; the app's phone is the second party's. */
    fun firstPartyOpens() {
        val opened = otherPhone("GetQRNumericCode", JSONObject().put("MobileNumber", first).put("plateNumber", "1234-1-2-3").put("plateType", "1"))
        code = JSONObject(opened).getJSONObject("GetQRNumericCodeResult").getJSONObject("Entity").getString("QRCodeNumber")
        accident = backend.rms.accidents.single()
        // The process's one database outlives a test: the photos an earlier test sent go.
        thread { AppDatabase.getDatabase(app).clearAllTables() }.join()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LANGUAGE, "en").putBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true)
            .putString(PrefKeys.MOBILE_NUMBER, second).commit()
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
    }

    /** The menu's All tab shows the home's scan button, and the location callback places the party inside the area of RMS accidents. */
    fun MainActivity.scanAtThePlace(): QRCodeScannerRMSFragment {
        findViewById<View>(R.id.tv_services).tap()
        settle { findViewById<View>(R.id.btn_scan_qr).isShown }
        findViewById<View>(R.id.btn_scan_qr).tap()
        settle { destination == R.id.nav_qr_code_scanner }
        val scanner = screen() as QRCodeScannerRMSFragment
        scanner.checkLocationBoundary(Location("gps").apply { latitude = 24.71; longitude = 46.67 })
        settle { backend.received.any { it.first == "VerifyQRCode" } }
        settle()
        return scanner
    }

    /** The camera reads [value]. */
    fun QRCodeScannerRMSFragment.read(value: String) {
        ViewModelProvider(this)[BarcodeScannerViewModel::class.java].barcodeResult!!.value = FirebaseVisionBarcode(value)
    }

    /** The whole join: the first party opens, the app (signed in) scans its code and lands on the accident dashboard. */
    fun joinByScan(): MainActivity {
        firstPartyOpens()
        backend.signedInEcrUser()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.MOBILE_NUMBER, second).commit()
        val main = openMainWithMpin()
        main.scanAtThePlace().read(code)
        settle { main.destination == R.id.nav_accident_dashboard && backend.received.any { it.first == "GetUserActionStatus" } }
        settle()
        return main
    }

    fun MainActivity.enabledSteps() = listOf(R.id.vehicle_option_button, R.id.photo_option_button,
        R.id.statement_option_button, R.id.submit_button).map { findViewById<View>(it).isEnabled }

    /** The dashboard's photo step (CameraX itself is a device's: no camera here, the screen runs without it). */
    fun MainActivity.openCapture(): RMSCaptureImageFragment {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        findViewById<View>(R.id.photo_option_button).tap()
        return capture()
    }

    /** The capture screen, once shown with its steps. */
    fun MainActivity.capture(): RMSCaptureImageFragment {
        settle { destination == R.id.nav_rms_camera_screen }
        val capture = screen() as RMSCaptureImageFragment
        settle { capture.childFragmentManager.fragments.any { it.view != null } }
        return capture
    }

    /** A picture file handed back by the camera or the document picker. */
    fun picture(name: String) = File(app.cacheDir, "$name.jpg").apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The camera saves a photo: CameraX hands the file it wrote to the callback the screen gives takePicture. */
    fun RMSCaptureImageFragment.takePhoto() {
        val file = picture("photo_${System.nanoTime()}")
        PhotoCaptureCallback(this, Ref.ObjectRef<File>().apply { element = file }).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
        settle()
    }

    /** Next: the step's photos go to the upload service, which Android starts. */
    fun MainActivity.sendStep() {
        findViewById<View>(R.id.btn_next).tap()
        settle()
        val upload = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == RMSUploadPhotoService::class.java.name }
        Robolectric.buildService(RMSUploadPhotoService::class.java, upload).create().startCommand(0, 1)
    }

    /** Every photo step, one photo at a time, each sent when full and the next taken once the screen has moved on to it; on to the statement. */
    fun MainActivity.takeEveryPhoto(capture: RMSCaptureImageFragment = openCapture()) {
        val steps = backend.rms.photoSteps[accident.partyCount.coerceAtMost(2)]!!
        steps.forEachIndexed { i, step ->
            repeat(step.maxNumber) { capture.takePhoto() }
            sendStep()
            settle { accident.parties.last().let { it.photos.size == steps.take(i + 1).sumOf { s -> s.maxNumber } && it.actions.size == i + 1 } }
            settle()
        }
        settle { destination == R.id.rms_accident_statement_fragment && accident.parties.last().photos.size == steps.sumOf { it.maxNumber } }
    }

    /** The statement's [slot]: the gallery, and the picker hands back a picture. */
    private fun MainActivity.pickDocument(statement: Fragment, slot: Int, preview: Int) {
        statement.requireView().findViewById<View>(slot).tap()
        settle { statement.childFragmentManager.findFragmentByTag("SelectImageBottomSheet")?.view != null }
        statement.childFragmentManager.findFragmentByTag("SelectImageBottomSheet")!!.requireView()
            .findViewById<View>(R.id.btn_image_source_gallery).tap()
        settle()
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picture("document_$slot"))))
        settle { statement.requireView().findViewById<View>(preview).visibility == View.VISIBLE }
    }

    /** The statement, the registration and the licence; Next saves it and the dashboard offers Submit. */
    fun MainActivity.writeStatement(text: String) {
        val statement = screen()
        statement.requireView().findViewById<EditText>(R.id.accident_statement_et).setText(text)
        pickDocument(statement, R.id.vehicle_registration_add_layout, R.id.vehicle_registration_preview_layout)
        pickDocument(statement, R.id.driving_license_add_layout, R.id.driving_license_preview_layout)
        statement.requireView().findViewById<View>(R.id.next_btn).tap()
        settle { destination == R.id.nav_accident_dashboard && findViewById<View>(R.id.submit_button)?.isEnabled == true }
    }

    /** The declaration, then Submit: the report waits for the liability. */
    fun MainActivity.submit() {
        findViewById<CheckBox>(R.id.declaration_check_box).isChecked = true
        findViewById<View>(R.id.submit_button).tap()
        settle { destination == R.id.nav_pending_liability && backend.received.any { it.first == "GetLiability" } }
        settle()
    }

    /** From the start to the submitted report waiting for its liability. */
    fun submitted(): MainActivity = joinByScan().apply { takeEveryPhoto(); writeStatement("The other car hit my rear bumper"); submit() }
}

fun MainActivity.screen(): Fragment = navHost.childFragmentManager.primaryNavigationFragment!!
