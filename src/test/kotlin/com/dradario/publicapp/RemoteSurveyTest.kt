package com.dradario.publicapp

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys
import java.time.LocalDate

/**
 * From the start, signed in: the remote survey's accident registration, its vehicle step (one of the user's two cars,
 * then one of its policies) and the survey's submit, which the stand-in keeps. Nothing in the app opens the
 * registration's destination yet, and the steps after the vehicle (location, licence, registration card, photos) have
 * no screens in the build, so the run opens the destination by id and marks the photo step done as its screen would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RemoteSurveyTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private val today = LocalDate.now()

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        // The photo categories the accident report keeps for the survey's screens.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.IMAGE_TYPE_MASTERS,
            JSONArray().put(JSONObject().put("Id", 1).put("Name", "AccidentScene")).toString()).commit()
        AccidentRegistrationFragment.setDeclarationDone(false)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun policy(number: String, chassis: String, plate: String, coverage: Int = 2) {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(
            account.nationalId, number, "Gulf Insurance", "Camry", plate, chassis, today.plusDays(100),
            manufacturer = "Toyota", year = "2021", sequenceNumber = "12345678$chassis".filter(Char::isDigit), coverageTypeId = coverage
        )
    }

    private fun MainActivity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
    }

    private fun MainActivity.policiesShown() =
        destination == R.id.nav_select_car_detail && (findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0

    private fun openSelectCar(): MainActivity {
        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_accident_registration)
        settle { backend.received.any { it.first == "GetRemoteSurveyingMasterData" } }
        settle()
        main.findViewById<View>(R.id.btn_master_data).performClick()
        settle { (main.findViewById<RecyclerView>(R.id.cars_list)?.adapter?.itemCount ?: 0) > 0 }
        return main
    }

    @Test
    fun theUserSurveysOneOfTwoCarsAndTheStandInKeepsTheSurvey() {
        policy("POL-1", "CH-1", "ABC 123")
        policy("POL-2", "CH-2", "XYZ 987")

        val main = openSelectCar()
        val cars = main.list(R.id.cars_list)
        assertEquals(listOf("ABC 123", "XYZ 987"), (0 until cars.childCount).map { visibleTexts(cars.getChildAt(it)).first() })

        cars.getChildAt(1).performClick()
        settle { main.policiesShown() }
        assertEquals(R.id.nav_select_car_detail, main.destination)
        main.list(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        assertEquals(R.id.nav_select_car, main.destination)

        AccidentRegistrationFragment.setDeclarationDone(true)
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        assertEquals(R.id.nav_accident_registration, main.destination)
        assertTrue(main.findViewById<Button>(R.id.btn_location).isEnabled)

        main.findViewById<CheckBox>(R.id.cb_declaration).isChecked = true
        main.findViewById<View>(R.id.btn_submit).performClick()
        settle { backend.remoteSurvey.surveys.isNotEmpty() }
        settle()
        val survey = backend.remoteSurvey.surveys.single()
        assertEquals(account.nationalId, survey.nationalId)
        assertEquals(listOf("CH-2", "POL-2", "Gulf Insurance"), listOf("ChassisNumber", "PolicyNumber", "ICName").map { survey.body.getString(it) })

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_success_ok).performClick()
        settle()
        assertEquals(R.id.nav_eservicedetailsfragment, main.destination)
    }

    @Test
    fun goingOnWithoutAPickedCarOrWithAThirdPartyPolicyGetsTheCodesMessages() {
        policy("TPL-1", "CH-1", "ABC 123", coverage = 1)

        val main = openSelectCar()
        main.findViewById<View>(R.id.next_button).performClick()
        settle()
        assertEquals("Please select a car", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_select_car, main.destination)

        main.list(R.id.cars_list).getChildAt(0).performClick()
        settle { main.policiesShown() }
        main.list(R.id.recyclerView).getChildAt(0).performClick()
        settle()
        assertEquals(R.id.nav_select_car_detail, main.destination)
        val alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("A third-party policy cannot be used for a remote survey", org.robolectric.Shadows.shadowOf(alert).message.toString())
    }
}
