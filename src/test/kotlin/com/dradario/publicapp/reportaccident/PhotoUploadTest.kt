package com.dradario.publicapp.reportaccident

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import backend.BackendStandIn
import backend.ReportAccidentApi
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys
import java.io.File

/**
 * UploadImageService sends the case photos waiting in the app's store, oldest first, each with the
 * party and image type its name carries; a photo not sent or refused stays waiting for the next run.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var report: ReportAccidentApi.Report

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(app).edit().putString(PrefKeys.UID, "77").commit()
        // The device's camera folder, where the service writes the copy it sends.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        report = backend.reportAccident.fileReport(
            listOf(ReportAccidentApi.Party("1234-ABD", 1), ReportAccidentApi.Party("5678-HRS", 1)), 24.7136, 46.6753)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** A photo taken for a report, stored as the capture screens name it: party_imageType_time.jpg. */
    private fun photo(name: String, caseNo: String = report.caseNumber) {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        CacheCleaner(app).use { store ->
            store.writableDatabase.insert("case_images", null, ContentValues().apply {
                put("photoPath", file.path); put("photoName", name); put("requestId", report.requestId.toString()); put("caseNo", caseNo)
            })
        }
    }

    private fun waiting() = CacheCleaner(app).use { store -> store.pendingImages.map { it.photoName } }

    /** One run of the service, as JobIntentService hands it its work. */
    private fun runUpload() {
        val service = Robolectric.buildService(UploadImageService::class.java).create().get()
        UploadImageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(app, UploadImageService::class.java))
    }

    @Test
    fun photosGoOldestFirstAndOneRefusedIsSentAgainOnTheNextRun() {
        // The second photo belongs to a case the backend files only after the first run.
        val laterCase = backend.reportAccident.nextCaseNumber
        photo("1_5_20261215_101500.jpg")
        photo("1_5_20261215_101510.jpg", caseNo = laterCase)
        photo("2_3_20261215_101520.jpg")

        runUpload()
        settle { backend.received.count { it.first.startsWith("UploadCaseImage") } == 3 && waiting().size == 1 }
        assertEquals(listOf("1_5_20261215_101500.jpg", "2_3_20261215_101520.jpg"), report.photos.map { it.name })
        assertEquals(listOf(1 to 5, 2 to 3), report.photos.map { it.partyNumber to it.imageType })
        assertEquals(listOf("1_5_20261215_101510.jpg"), waiting())
        assertEquals(2, report.status)

        val later = backend.reportAccident.fileReport(listOf(ReportAccidentApi.Party("9012-KSA", 1)), 21.5433, 39.1728)
        assertEquals(1, later.status)
        runUpload()
        settle { waiting().isEmpty() }
        assertEquals(listOf("1_5_20261215_101510.jpg"), later.photos.map { it.name })
        assertEquals(2, report.photos.size)
        assertEquals(2, later.status)
    }
}
