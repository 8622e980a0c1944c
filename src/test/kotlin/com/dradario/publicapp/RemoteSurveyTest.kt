/*
 * Drives the remote survey on the real activity under Robolectric against an in-process backend,
 * with shadows for the splash screen, the geocoder and the camera start. Each test first seeds the
 * signed-in account's policies through policy(), then opens the survey with RemoteSurveySteps. It
 * taps views and waits with settle() until the destination or the backend changes, and asserts on
 * destinations, enabled buttons, toasts and dialog messages. signIn resets the declaration flag,
 * the survey holder's records, the draft and the file-provider roots before each test. The first
 * test ends by reading the survey JSON the backend recorded and the photos uploaded once
 * RemoteSurveySteps.runUpload has run.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.RemoteSurveySteps.fillCard
import com.dradario.publicapp.RemoteSurveySteps.fillLicence
import com.dradario.publicapp.RemoteSurveySteps.fillStatement
import com.dradario.publicapp.RemoteSurveySteps.pickCar
import com.dradario.publicapp.RemoteSurveySteps.pickLocation
import com.dradario.publicapp.RemoteSurveySteps.pickStreetDirection
import com.dradario.publicapp.RemoteSurveySteps.takeAccidentPhotos
import com.dradario.publicapp.RemoteSurveySteps.takePicture
import com.dradario.publicapp.reportaccident.AddressPickerTest
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.RemoteSurveyingHolder
import java.time.LocalDate

/**
 * From the start, signed in, with an accident case on the dashboard: its "Register the vehicle" opens the remote
 * survey's accident registration, and the user takes its steps in order (the vehicle, one of their two cars and one
 * of its policies; the location and the accident statement; the driving licence with its photo from the camera; the
 * registration card; the accident photos), each step checking its button and opening the next, to Submit; the
 * stand-in keeps the survey with the photos the upload service sends for its case.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, AddressPickerTest.PlaceGeocoder::class, StartingCamera::class],
    instrumentedPackages = ["androidx.camera.lifecycle"])
class RemoteSurveyTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own backend, started in signIn
     * and shut down in stop.
     */
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    /**
     * The date policy() counts from: every seeded policy gets a date 100 days after it.
     */
    private val today = LocalDate.now()
    private val testMap = TestMap()

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        // Registers an accident case number for the account's national ID in the e-services part
        // of the backend, the case the dashboard's "Register the vehicle" belongs to.
        backend.eServices.accidentCases[account.nationalId] = "ACC-7001"
        // Clears the declaration flag held on the fragment class, so a checkbox ticked in one test
        // cannot carry into the next.
        AccidentRegistrationFragment.setDeclarationDone(false)
        // The holder's records, the draft and the file-provider roots are emptied for the same
        // reason, so no survey from an earlier test is resumed.
        RemoteSurveyingHolder.getInstance().records.clear()
        store.DraftStore.instance?.clearDraft()
        forgetFileProviderRoots()
        RemoteSurveySteps.prepareDevice()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * Adds one policy for the signed-in account; only number, chassis, plate and coverage vary,
     * while insurer, model, maker and year stay fixed. The sequence number keeps only the digits
     * of "12345678" plus the chassis: chassis "CH-2" gives "123456782". coverage defaults to 2;
     * the third-party test passes 1.
     */
    private fun policy(number: String, chassis: String, plate: String, coverage: Int = 2) {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(
            account.nationalId, number, "Gulf Insurance", "Camry", plate, chassis, today.plusDays(100),
            manufacturer = "Toyota", year = "2021", sequenceNumber = "12345678$chassis".filter(Char::isDigit), coverageTypeId = coverage
        )
    }

    /**
     * Reads whether a step button is enabled, to check which steps the registration has opened.
     */
    private fun MainActivity.enabled(id: Int) = findViewById<Button>(id).isEnabled

    @Test
    fun theUserSurveysOneOfTwoCarsStepByStepAndTheStandInKeepsTheSurveyWithItsPhotos() {
        // Order matters: the car list is expected to show the plates in this order, so pickCar(1)
        // below chooses XYZ 987 with CH-2 and POL-2.
        policy("POL-1", "CH-1", "ABC 123")
        policy("POL-2", "CH-2", "XYZ 987")
        RemoteSurveySteps.runSignInService(backend)

        val main = RemoteSurveySteps.openSurvey(backend)
        main.findViewById<View>(R.id.btn_master_data).tap()
        // The list or its adapter may not exist yet, hence the ?: 0; the wait ends once at least
        // one row is bound.
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        // The first visible text of each row is taken as its plate.
        assertEquals(listOf("ABC 123", "XYZ 987"), main.findViewById<RecyclerView>(R.id.cars_list).rows().map { visibleTexts(it).first() })
        main.pickCar(1)
        assertEquals(R.id.nav_accident_registration, main.destination)
        assertTrue(main.enabled(R.id.btn_location))

        // Location, then the statement: after fillStatement the flow is expected on the driving
        // licence step.
        main.pickLocation(testMap)
        main.fillStatement()
        assertEquals(R.id.nav_driving_license, main.destination)
        main.fillLicence()
        // The licence has its photo, so Next moves on to the registration card rather than showing
        // the missing-photo alert.
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
        assertEquals(R.id.nav_vehicle_registration_from_driving_license, main.destination)
        main.fillCard()
        main.findViewById<View>(R.id.btn_next).tap()
        settle()

        // On to the accident registration, which opens the camera of the accident photos: one of the vehicle's
        // front, two of the damage; then the photos taken, and back to the registration.
        assertEquals(R.id.nav_remote_survey_camera, main.destination)
        main.findViewById<View>(R.id.next_button).tap()
        settle()
        assertEquals(R.id.nav_remote_survey_camera, main.destination)
        // Only after these photos does Next lead on to the photos screen instead of staying on the
        // camera.
        main.takeAccidentPhotos(listOf(1, 2))
        main.findViewById<View>(R.id.next_button).tap()
        settle()
        assertEquals(R.id.nav_remote_survey_photos, main.destination)
        main.findViewById<View>(R.id.take_photo_button).tap()
        settle()
        assertEquals(R.id.nav_accident_registration, main.destination)
        assertTrue(listOf(R.id.btn_location, R.id.btn_driving_license, R.id.btn_registration_card, R.id.btn_accident_photos, R.id.btn_submit)
            .all { main.enabled(it) })

        // Ticks the checkbox directly, without a click, before Submit.
        main.findViewById<CheckBox>(R.id.cb_declaration).isChecked = true
        main.findViewById<View>(R.id.btn_submit).tap()
        // The first wait ends when the backend holds a survey; single() below fails if Submit sent
        // none or more than one.
        settle { backend.remoteSurvey.surveys.isNotEmpty() }
        settle()
        val survey = backend.remoteSurvey.surveys.single()
        assertEquals(account.nationalId, survey.nationalId)
        // The second car's chassis and policy, not the first's, show that pickCar(1) chose the car
        // that was sent.
        assertEquals(listOf("CH-2", "POL-2", "Gulf Insurance"), listOf("ChassisNumber", "PolicyNumber", "ICName").map { survey.body.getString(it) })
        assertEquals("JTDBR32E720012345", survey.body.getJSONObject("RegisterCard").getString("vin"))
        val statement = survey.body.getJSONObject("AccidentStatement")
        // Every field is read through getString, so the boolean flags compare as "true" and
        // "false" and the damaged parts as the joined "1,3".
        assertEquals(listOf("2", "1", "1,3", "true", "false", "A car hit mine from behind at the lights."), listOf("ReasonOfAccidentId", "DirectionOfStreetId", "DamagePartIds", "IsReportAccidentRealTime",
            "IsThereAnyOldDamage", "StatementDescription").map { statement.getString(it) })

        // The photos reach the backend through the upload service that runUpload starts; the wait
        // ends at five photos.
        RemoteSurveySteps.runUpload()
        settle { survey.photos.size == 5 }
        // The licence's photo (2), the registration card's (3), the accident photos (5, and 3 twice).
        assertEquals(listOf(2, 3, 3, 3, 5), survey.photos.map { it.first }.sorted())
        // Each upload is named after the survey's case number followed by "_1_".
        assertTrue(survey.photos.all { it.second.startsWith("${survey.caseNumber}_1_") })

        // The success dialog is the latest dialog shown; its OK leads to the e-service details.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_ok).tap()
        settle()
        assertEquals(R.id.nav_eservicedetailsfragment, main.destination)
    }

    @Test
    fun theStatementAsksForTheStreetAndTheDamageAndTheLicenceStepForTheLicenceAndAResidentsPermitPhoto() {
        policy("POL-1", "CH-1", "ABC 123")
        val main = RemoteSurveySteps.openSurvey(backend)
        main.pickCar()
        main.pickLocation(testMap)
        // Next on the statement checks the street direction before the damaged parts, so each tap
        // shows one message, the second only after a direction is picked.
        main.findViewById<View>(R.id.next_button).tap()
        assertEquals("Please select the direction of the street", ShadowToast.getTextOfLatestToast())
        main.pickStreetDirection()
        main.findViewById<View>(R.id.next_button).tap()
        assertEquals("Please select the damaged parts", ShadowToast.getTextOfLatestToast())
        // The parts' picker keeps the user while nothing is picked.
        main.findViewById<View>(R.id.damage_parts_view).tap()
        // The picker is only requested by main, not run, so the test builds it from the intent
        // main started for a result and confirms with nothing picked.
        val picker = org.robolectric.Robolectric.buildActivity(com.dradario.publicapp.ui.accidentstatment.DamagePartSelectionActivity::class.java,
            org.robolectric.Shadows.shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        picker.findViewById<View>(R.id.confirm_button).tap()
        assertEquals("Please select at least one damaged part", ShadowToast.getTextOfLatestToast())
        assertTrue(!picker.isFinishing)
        main.fillStatement()

        // No licence photo: Next stays on the licence step and shows an alert rather than moving
        // on.
        main.fillLicence(photo = false)
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
        // A lambda, so each call reads the alert that is latest at that moment, not the one when
        // it was defined.
        val message = { org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).message.toString() }
        assertEquals("Please add a photo of the driving licence.", message())

        // A resident's ID (starting with 2) asks for the residence permit's photo too.
        main.findViewById<EditText>(R.id.edt_driver_id).setText("2012345678")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.label_iqama_photo).visibility)
        // Only the licence photo is taken; the permit photo stays missing, so the next alert asks
        // for it and the step does not change.
        main.findViewById<View>(R.id.label_photo).tap()
        main.takePicture()
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
        assertEquals("Please take a photo of the residence permit", message())
        assertEquals(R.id.nav_driving_license, main.destination)
    }

    @Test
    fun goingOnWithoutAPickedCarOrWithAThirdPartyPolicyGetsTheCodesMessages() {
        policy("TPL-1", "CH-1", "ABC 123", coverage = 1)

        val main = RemoteSurveySteps.openSurvey(backend)
        main.findViewById<View>(R.id.btn_master_data).tap()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        // Next with no row tapped keeps the car list.
        main.findViewById<View>(R.id.next_button).tap()
        settle()
        assertEquals("Please select a car", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_select_car, main.destination)

        main.findViewById<RecyclerView>(R.id.cars_list).rows()[0].tap()
        // Waits for both the policy screen and its bound rows before the first policy is tapped.
        settle { main.destination == R.id.nav_select_car_detail && (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        main.findViewById<RecyclerView>(R.id.recyclerView).rows()[0].tap()
        settle()
        // A third-party policy (coverage 1) keeps the user on the policy screen with an alert.
        assertEquals(R.id.nav_select_car_detail, main.destination)
        val alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("A third-party policy cannot be used for a remote survey", org.robolectric.Shadows.shadowOf(alert).message.toString())
    }

    @Test
    fun anotherCarPickedWithoutItsPolicyAsksForThePolicy() {
        policy("POL-1", "CH-1", "ABC 123")
        policy("POL-2", "CH-2", "XYZ 987")
        val main = RemoteSurveySteps.openSurvey(backend)
        // The first car is chosen with its policy, then the user goes back to the list and opens
        // the second.
        main.pickCar(0)
        main.findViewById<View>(R.id.btn_master_data).tap()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        main.findViewById<RecyclerView>(R.id.cars_list).rows()[1].tap()
        settle { main.destination == R.id.nav_select_car_detail && (main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        // Back from the second car's policies without picking one, so Next is refused for the
        // missing policy.
        main.onBackPressedDispatcher.onBackPressed()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        main.findViewById<View>(R.id.next_button).tap()
        settle()
        assertEquals("Please select a policy for the vehicle", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_select_car, main.destination)
    }

    @Test
    fun aLocationFixBeforeTheMapIsReadyLeavesTheLocationStepWorking() {
        policy("POL-1", "CH-1", "ABC 123")
        val main = RemoteSurveySteps.openSurvey(backend)
        main.pickCar()
        // The location fix arrives before the map is ready, and the flow still reaches the
        // statement.
        main.pickLocation(testMap, fixBeforeMap = true)
        assertEquals(R.id.nav_accident_registration_to_accident_statement, main.destination)
    }
}
