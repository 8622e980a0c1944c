/*
 * Checks the registration card step of a signed-in user's remote survey. It covers the order in
 * which Next reports missing fields, whether the card and sequence number fields stay editable
 * while typed, and how a foreign plate is taken. Each test resets the survey's shared state and
 * gives the user an accident case and a policy. openCardStep then walks the earlier steps through
 * RemoteSurveySteps. After that the test taps Next and reads toasts, the destination and
 * ClaimSession's card request.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.EditText
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.RemoteSurveySteps.choose
import com.dradario.publicapp.RemoteSurveySteps.fillCard
import com.dradario.publicapp.RemoteSurveySteps.fillLicence
import com.dradario.publicapp.RemoteSurveySteps.fillStatement
import com.dradario.publicapp.RemoteSurveySteps.pickCar
import com.dradario.publicapp.RemoteSurveySteps.pickLocation
import com.dradario.publicapp.RemoteSurveySteps.type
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
import org.robolectric.shadows.ShadowToast
import storage.RemoteSurveyingHolder
import store.ClaimSession
import java.time.LocalDate

/**
 * From the start, signed in: the remote survey's vehicle registration (registration card), reached from the
 * driving licence's step, checks its fields in order and takes a foreign plate as typed; its Next goes on to the
 * accident photos' camera. (The card sent with the survey and its photo: RemoteSurveyTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, AddressPickerTest.PlaceGeocoder::class, StartingCamera::class],
    instrumentedPackages = ["androidx.camera.lifecycle"])
class VehicleRegistrationTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        // The backend must run before the signed-in user is made, and the user must exist before
        // the accident case keyed by its national ID.
        backend.start()
        account = backend.signedInEcrUser()
        backend.eServices.accidentCases[account.nationalId] = "ACC-7001"
        // The declaration flag, survey records, draft and FileProvider roots are held outside the
        // activity, so each is cleared to keep one test's survey from carrying into the next.
        AccidentRegistrationFragment.setDeclarationDone(false)
        RemoteSurveyingHolder.getInstance().records.clear()
        store.DraftStore.instance?.clearDraft()
        forgetFileProviderRoots()
        RemoteSurveySteps.prepareDevice()
        // The user's only policy expires 100 days from today and carries the vehicle's make, year
        // and sequence number.
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-1", "Gulf Insurance", "Camry", "ABC 123", "CH-1",
            LocalDate.now().plusDays(100), manufacturer = "Toyota", year = "2021", sequenceNumber = "123456781", coverageTypeId = 2)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** From the dashboard through the vehicle, location, statement and licence steps to the vehicle registration. */
    private fun openCardStep(): MainActivity {
        val main = RemoteSurveySteps.openSurvey(backend)
        main.pickCar()
        main.pickLocation(TestMap())
        main.fillStatement()
        main.fillLicence()
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
        // Next on the licence step must land on the card step reached from the driving licence.
        assertEquals(R.id.nav_vehicle_registration_from_driving_license, main.destination)
        return main
    }

    @Test
    fun theVehicleStepChecksItsFieldsInOrder() {
        val main = openCardStep()
        val messages = mutableListOf<String>()
        // Next with every field empty gives the first message. The block given to fillCard taps
        // Next again and records a toast only while the step is still shown, so the tap that
        // leaves for the camera adds nothing.
        main.findViewById<View>(R.id.btn_next).tap()
        messages += ShadowToast.getTextOfLatestToast()
        main.fillCard {
            main.findViewById<View>(R.id.btn_next).tap()
            settle()
            if (main.destination == R.id.nav_vehicle_registration_from_driving_license) messages += ShadowToast.getTextOfLatestToast()
        }
        // The eleven messages, from the name to the card photo, fix the order in which the step
        // checks its fields.
        assertEquals(listOf("Please enter the name", "Please enter the ID number", "Please enter the chassis number.",
            "Please select the plate type", "Please select the registration type", "Please select the make",
            "Please select the model", "Please select the colour", "Please select the manufacture year",
            "Please enter the sequence number.", "Please take a photo of the registration card"), messages)
        assertEquals(R.id.nav_remote_survey_camera, main.destination)
    }

    @Test
    fun theCardAndSequenceNumbersStayOpenWhileTheUserTypesThem() {
        val main = openCardStep()
        for ((id, number) in listOf(R.id.edt_card_number to "C-77", R.id.edt_engine_number to "123456789")) {
            val field = main.findViewById<EditText>(id)
            field.requestFocus()
            // Each character is appended singly and the field must stay enabled after every one,
            // so a field that locks on a partial number fails here.
            number.forEach { field.append(it.toString()); assertTrue(field.isEnabled) }
            assertEquals(number, field.text.toString())
        }
    }

    @Test
    fun aForeignPlateIsTakenAsTypedAndNeedsNoRegistrationType() {
        val main = openCardStep()
        // Every field but the registration type is filled, so that type is the only message left.
        main.fillCard(registrationType = false)
        main.findViewById<View>(R.id.btn_next).tap()
        assertEquals("Please select the registration type", ShadowToast.getTextOfLatestToast())

        // A foreign plate (the second type) is typed in one field, and that field must be filled.
        main.choose(R.id.spin_vehicle_type, 1)
        // Choosing the second plate type hides the split plate inputs and shows the single plate
        // number field, which then must be filled.
        assertEquals(listOf(View.GONE, View.VISIBLE),
            listOf(R.id.plate_number_view, R.id.container_number_plate2).map { main.findViewById<View>(it).visibility })
        main.findViewById<View>(R.id.btn_next).tap()
        assertEquals("Please enter the plate number", ShadowToast.getTextOfLatestToast())
        // The plate is typed with spaces at both ends. The saved card holds it trimmed, as "KW
        // 4521", with registration type 2.
        main.type(R.id.edt_plate_number, " KW 4521 ")
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
        assertEquals(R.id.nav_remote_survey_camera, main.destination)
        val card = ClaimSession.getInstance().registerCardRequest
        assertEquals(listOf(2, "KW 4521"), listOf(card.regType, card.plateNumber))
    }
}
