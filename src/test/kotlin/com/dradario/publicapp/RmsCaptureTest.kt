package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.camera.core.ImageCapture
import backend.BackendStandIn
import com.dradario.publicapp.database.AppDatabase
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import com.dradario.publicapp.ui.rms.fragments.CaptureImageInstructionFragment
import com.dradario.publicapp.ui.rms.fragments.PhotoCaptureCallback
import com.dradario.publicapp.ui.rms.fragments.RMSCaptureImageFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import java.io.File
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * RMS photo capture: from the accident dashboard's photo step, the capture screen guides the party through the photo
 * steps the stand-in asks for (a guide per photo, the step's title and count); the photos the camera saves are sent
 * when the step is full, the stand-in keeps them with the party, and the screen moves on to the next step and, after
 * the last, to the accident statement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RmsCaptureTest {
    private val backend = BackendStandIn()
    private lateinit var api: String
    private val mobileNumber = "0501234567"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        api = backend.start()
        SessionManager.getInstance().clearSession(null)
        // The process's one database outlives a test: the photos an earlier test sent go.
        thread { AppDatabase.getDatabase(app).clearAllTables() }.join()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.LANGUAGE, "en").putBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true)
            .putString(PrefKeys.MOBILE_NUMBER, mobileNumber).commit()
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** From the start, the party continues its open case, its vehicle chosen, and takes the dashboard's photo step. */
    private fun openCapture(accident: backend.RmsApi.Accident): Pair<MainActivity, RMSCaptureImageFragment> {
        accident.parties[0].vehicleSelected = true
        val main = startApp() as MainActivity
        settle { main.getUnfinishedReportingSheet().view != null }
        main.getUnfinishedReportingSheet().requireView().findViewById<View>(R.id.btn_unfinished_continue).tap()
        settle { main.destination == R.id.nav_accident_dashboard && main.findViewById<View>(R.id.photo_option_button)?.isEnabled == true }
        main.findViewById<View>(R.id.photo_option_button).tap()
        settle { main.destination == R.id.nav_rms_camera_screen }
        val capture = main.navHost.childFragmentManager.primaryNavigationFragment as RMSCaptureImageFragment
        settle { capture.guide() != null }
        return main to capture
    }

    /** The description of the guide on show (the latest instruction dialog). */
    private fun RMSCaptureImageFragment.guide() = childFragmentManager.fragments.filterIsInstance<CaptureImageInstructionFragment>()
        .lastOrNull { it.view != null }?.requireView()?.findViewById<TextView>(R.id.tv_instruction_description)?.text?.toString()

    private fun RMSCaptureImageFragment.guides() = childFragmentManager.fragments.count { it is CaptureImageInstructionFragment }

    /** The camera saves a photo: CameraX hands the file it wrote to the callback the screen gives takePicture. */
    private fun RMSCaptureImageFragment.takePhoto() {
        val file = File(app.cacheDir, "photo_${System.nanoTime()}.jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotoCaptureCallback(this, Ref.ObjectRef<File>().apply { element = file })
            .onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
        settle()
    }

    /** Next: the step's photos go to the upload service, which Android starts. */
    private fun sendStep(main: MainActivity) {
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == RMSUploadPhotoService::class.java.name }
        Robolectric.buildService(RMSUploadPhotoService::class.java, started).create().startCommand(0, 1)
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachPhotoIsGuidedAndCountedAndEachFullStepReachesTheStandInInOrderThenTheStatement() = with(RmsRoute(backend, api)) {
        val main = joinByScan()
        val party = accident.parties[1]
        val capture = main.openCapture()
        settle { capture.guide() != null }
        assertEquals("Photograph your vehicle's plate", capture.guide())

        // The plate step (one photo) is full: Next sends it, and the damage step is guided.
        capture.takePhoto()
        main.sendStep()
        settle { capture.guide() == "Photograph the damage from the front" && party.photos.isNotEmpty() }
        assertEquals(listOf(6), party.photos)
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), party.photoFiles[0].bytes.take(2))
        assertEquals(listOf(PrefKeys.ActionType.Plate_Number_Photos.value), party.actions)
        assertFalse(main.findViewById<View>(R.id.btn_next).isEnabled)

        // Each photo counts towards its step and brings the next guide until the step is full.
        capture.takePhoto()
        assertEquals(listOf("Vehicle damage", "1/2", "2/3"), listOf(main.text(R.id.tv_capture_title), main.text(R.id.tv_capture_count),
            main.text(R.id.tv_capture_step)))
        assertEquals("Photograph the damage from the side", capture.guide())
        assertFalse(main.findViewById<View>(R.id.btn_next).isEnabled)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_latest_capture).visibility)
        val guides = capture.guides()
        capture.takePhoto()
        assertEquals("2/2", main.text(R.id.tv_capture_count))
        assertTrue(main.findViewById<View>(R.id.btn_next).isEnabled)
        assertEquals(guides, capture.guides())

        // The last step sent: the photos are kept in the order taken, each step reported, and the statement follows.
        main.sendStep()
        settle { main.destination == R.id.rms_accident_statement_fragment && party.photos.size == 3 }
        assertEquals(listOf(6, 5, 5), party.photos)
        assertEquals(listOf(PrefKeys.ActionType.Plate_Number_Photos.value, PrefKeys.ActionType.Vehicle_Damage_Photos.value), party.actions)
    }

    @Test
    fun aSinglePartysLastStepSentLeadsToTheAccidentStatement() {
        val accident = backend.rms.openAccident(mobileNumber, partyCount = 1)
        val (main, capture) = openCapture(accident)
        // One party is asked for its own list of steps: here only the plate.
        assertEquals("Photograph your vehicle's plate", capture.guide())

        capture.takePhoto()
        sendStep(main)
        settle { main.destination == R.id.rms_accident_statement_fragment }

        assertEquals(R.id.rms_accident_statement_fragment, main.destination)
        assertEquals(listOf(6), accident.parties[0].photos)
    }

    @Test
    fun theBackKeyOnTheAccidentStatementKeepsTheStatement() {
        val (main, capture) = openCapture(backend.rms.openAccident(mobileNumber, partyCount = 1))
        capture.takePhoto()
        sendStep(main)
        settle { main.destination == R.id.rms_accident_statement_fragment }

        // Android hands the back key to the activity: the statement stays.
        main.onBackPressed()
        settle()
        assertEquals(R.id.rms_accident_statement_fragment, main.destination)
    }

    @Test
    fun aRegistrationPhotoCancelledInTheCameraIsAskedForAgain() {
        val (main, capture) = openCapture(backend.rms.openAccident(mobileNumber, partyCount = 1))
        capture.takePhoto()
        sendStep(main)
        settle { main.destination == R.id.rms_accident_statement_fragment }
        // The device: a camera app, and the camera allowed.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)

        val statement = main.screen()
        statement.requireView().findViewById<EditText>(R.id.accident_statement_et).setText("The other car hit my rear bumper")
        statement.requireView().findViewById<View>(R.id.vehicle_registration_add_layout).tap()
        settle { statement.childFragmentManager.findFragmentByTag("SelectImageBottomSheet")?.view != null }
        statement.childFragmentManager.findFragmentByTag("SelectImageBottomSheet")!!.requireView()
            .findViewById<View>(R.id.btn_image_source_camera).tap()
        settle()
        // The user backs out of the camera app without a picture.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        settle()

        statement.requireView().findViewById<View>(R.id.next_btn).tap()
        settle()
        assertEquals(main.getString(R.string.empty_vehicle_registration_photo), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.rms_accident_statement_fragment, main.destination)
    }
}
