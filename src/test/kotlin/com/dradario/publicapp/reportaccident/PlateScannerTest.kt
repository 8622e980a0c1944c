package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import android.app.Activity
import android.os.Environment
import android.view.View
import backend.BackendStandIn
import backend.ReportAccidentApi
import com.dradario.publicapp.OCRActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ocr.OCRFinalResult
import com.dradario.publicapp.settle
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.AppUtils
import utils.PrefKeys
import java.io.File

/**
 * The plate scanner (OCRActivity): the camera's picture goes to the backend's plate recognition,
 * and the plate and vehicle it reads come back to the report as the screen's result.
 */
@RunWith(RobolectricTestRunner::class)
class PlateScannerTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        // Android starts the providers the manifest declares; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.dradario.publicapp.FacebookInitProvider")
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.SESSION_TOKEN, "session-1").commit()
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** The shutter: the camera hands its picture to the callback the screen gave it. */
    private fun OCRActivity.takePicture() = findViewById<View>(R.id.capture_button).tap()

    private fun uploads() = backend.received.count { it.first == "UploadFile" }

    @Test
    fun thePlateTheBackendReadsComesBackAndAnUnreadablePictureKeepsTheScannerOpen() {
        val scanner = Robolectric.buildActivity(OCRActivity::class.java).setup().get()

        scanner.takePicture()
        settle { uploads() >= 1 && scanner.findViewById<View>(R.id.capture_button).isEnabled }
        settle()
        assertFalse(scanner.isFinishing)
        assertNull(shadowOf(scanner).resultIntent)

        backend.reportAccident.vehiclesInView += ReportAccidentApi.Reading("1234ABD", "Toyota", "Camry", "2021")
        val before = uploads()
        scanner.takePicture()
        settle { uploads() > before && scanner.isFinishing }
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        val result = shadowOf(scanner).resultIntent.getParcelableExtra<OCRFinalResult>("OCRPlate")!!
        assertEquals(listOf("1234ABD", "Toyota", "Camry", "2021"), listOf(result.plate, result.makeName, result.makeModelname, result.yearName))
    }
}
