package com.dradario.publicapp

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import java.io.File

/**
 * RMS, an accident the parties report together in the app: from the start, the e-services menu finds the user's open
 * case on the stand-in and offers to continue it; a submitted case waits for its liability, which shows once the
 * stand-in has decided it; a party's photos reach the stand-in in the order taken.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RmsTest {
    private val backend = BackendStandIn()
    private val mobileNumber = "0501234567"

    @Before
    fun start() {
        backend.start()
        SessionManager.getInstance().clearSession(null)
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true)
            .putString(PrefKeys.MOBILE_NUMBER, mobileNumber)
            .putString(PrefKeys.DELAY_TO_NEXT_SCREEN, "1").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aSubmittedCaseWaitsForItsLiabilityAndShowsItOnceDecided() {
        val accident = backend.rms.openAccident(mobileNumber)
        accident.statusId = 9

        val main = startApp() as MainActivity
        settle { main.getUnfinishedReportingSheet().isAdded }
        main.getUnfinishedReportingSheet().requireView().findViewById<View>(R.id.btn_unfinished_continue).performClick()
        settle { backend.received.any { it.first == "GetLiability" } }
        settle()
        assertEquals(R.id.nav_pending_liability, main.destination)
        assertEquals(View.GONE, main.findViewById<View>(R.id.liability_result_layout).visibility)

        backend.rms.decideLiability(accident, mapOf(1 to 25, 2 to 75))
        main.sendBroadcast(Intent("hhd.notification").setPackage(main.packageName)
            .putExtra("notificationType", "9").putExtra("RequestId", accident.requestId.toString()).putExtra("partyId", "1"))
        settle { main.findViewById<View>(R.id.liability_result_layout).visibility == View.VISIBLE }

        assertEquals("25", main.text(R.id.tv_liability_percentage))
        assertEquals("C-${accident.requestId}", main.text(R.id.tv_case_number))
    }

    @Test
    fun theSubmittedScreenReportsItsActionAndMovesOnToLiability() {
        val accident = backend.rms.openAccident(mobileNumber)
        val main = startApp() as MainActivity
        settle { SessionManager.getInstance().hasActiveCase() }

        main.navHost.navController.navigate(R.id.nav_rms_accident_submitted)
        settle { main.destination == R.id.nav_pending_liability }

        assertEquals(listOf(PrefKeys.ActionType.Liability_Percentage_Screen.value), accident.parties[0].actions)
        assertEquals(R.id.nav_pending_liability, main.destination)
    }

    @Test
    fun theLiabilityScreenFollowsTheRequestsStage() {
        val accident = backend.rms.openAccident(mobileNumber)
        accident.statusId = 9
        accident.stageId = 4
        val main = startApp() as MainActivity
        settle { SessionManager.getInstance().hasActiveCase() }

        // Surveyed: the user may leave the place of the accident.
        main.navHost.navController.navigate(R.id.nav_pending_liability)
        settle { backend.received.any { it.first == "GetLiability" } }
        settle()
        assertEquals(main.getString(R.string.you_can_leave_your_location), main.text(R.id.tv_survey_status))

        // Rejected: the rejected case shows and the case leaves the session.
        accident.stageId = 7
        main.sendBroadcast(Intent("hhd.notification").setPackage(main.packageName)
            .putExtra("notificationType", "9").putExtra("RequestId", accident.requestId.toString()).putExtra("partyId", "1"))
        settle { !SessionManager.getInstance().hasActiveCase() }
        val liability = main.navHost.childFragmentManager.primaryNavigationFragment!!
        settle { liability.childFragmentManager.findFragmentByTag("TAG") != null }
        assertEquals("RMSCaseRejectedFragment", liability.childFragmentManager.findFragmentByTag("TAG")!!.javaClass.simpleName)
    }

    @Test
    fun thePartysPhotosReachTheStandInInTheOrderTakenAndEachFinishedStepIsReported() {
        val accident = backend.rms.openAccident(mobileNumber)
        val party = accident.parties[0]
        val app = RuntimeEnvironment.getApplication()
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        val service = Robolectric.buildService(RMSUploadPhotoService::class.java).create().get()
        // As the capture screen stores them: two plate-number photos (type 6), then a damage photo (type 5).
        listOf(6, 6, 5).forEachIndexed { i, type ->
            val file = File(app.cacheDir, "rms_$i.jpg")
            file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            runBlocking {
                service.localDataSource.insertRemoteSurveyingImage(RemoteSurveyingPhase2DB(
                    0L, accident.requestId.toString(), accident.requestNumber, mobileNumber, "24.7", "46.6", "image/jpg",
                    party.partyNo.toString(), party.partyId.toString(), culture = "en", imageTypeId = type,
                    fileName = file.name, attachmentPath = file.path))
            }
        }

        service.onStartCommand(null, 0, 1)
        settle { party.photos.size == 3 && party.actions.size >= 2 }

        assertEquals(listOf(6, 6, 5), party.photos)
        assertEquals(setOf(PrefKeys.ActionType.Plate_Number_Photos.value, PrefKeys.ActionType.Vehicle_Damage_Photos.value),
            party.actions.toSet())
    }
}
