package com.dradario.publicapp

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import java.time.LocalDate

/**
 * RMS, the party's vehicle: from the accident dashboard's vehicle step (a single vehicle, signed in), the user's
 * vehicles, then the chosen one's policies; the vehicle and policy picked are saved to the party on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class RmsVehicleTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend.start()
        SessionManager.getInstance().clearSession(null)
        account = backend.signedInEcrUser()
        AppUtils.getPreferences(app).edit().putBoolean(PrefKeys.IS_ACCIDENT_HEADER_ENABLED, true)
            .putString(PrefKeys.MOBILE_NUMBER, account.mobileNumber).commit()
    }

    @After
    fun stop() {
        // The session outlives the test: the case the start restored and the flow type go with it.
        SessionManager.current().setFlowType(0)
        SessionManager.current().clearSession(null)
        backend.shutdown()
    }

    private fun vehicle(name: String, plate: String, chassis: String, sequence: String = "") {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-$chassis", "Gulf Insurance", name,
            plate, chassis, LocalDate.now().plusDays(90), manufacturer = "Toyota", sequenceNumber = sequence)
    }

    private fun MainActivity.screen(): Fragment = navHost.childFragmentManager.primaryNavigationFragment!!

    private fun MainActivity.row(list: Int, text: String): View {
        val recycler = screen().requireView().findViewById<RecyclerView>(list)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { row -> visibleTexts(row).any { text in it } }
    }

    private fun MainActivity.next() = screen().requireView().findViewById<View>(R.id.next_button).tap()

    private fun sent(method: String) = backend.received.any { it.first == method }

    /** From the start, signed in: the open case's dashboard, then its vehicle step, the user's vehicles. */
    private fun openVehicles(): MainActivity {
        val main = openMainWithMpin()
        settle { main.getUnfinishedReportingSheet().view != null }
        main.getUnfinishedReportingSheet().requireView().findViewById<View>(R.id.btn_unfinished_continue).tap()
        settle { main.destination == R.id.nav_accident_dashboard && sent("GetUserActionStatus") }
        settle()
        main.findViewById<View>(R.id.vehicle_option_button).tap()
        settle { main.destination == R.id.nav_rms_vehicle_listing && sent("GetVehicles") }
        settle()
        return main
    }

    /** The vehicles, then [name]'s policies. */
    private fun openPoliciesOf(name: String, main: MainActivity = openVehicles()): MainActivity {
        main.row(R.id.vehicles_recycler_view, name).tap()
        settle { main.destination == R.id.rms_acc_reg_details && sent("GetVehiclePolicy") }
        settle()
        // The camera screen the step ends on is another part's destination: where it is not in the graph yet, a plain
        // screen takes its place.
        val nav = main.navHost.navController
        if (nav.graph.findNode(R.id.nav_rms_camera_screen) == null) {
            nav.graph.addDestination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
                .apply { id = R.id.nav_rms_camera_screen; setClassName(Fragment::class.java.name) })
        }
        return main
    }

    @Test
    fun thePartyPicksItsVehicleAndPolicyAndTheStandInKeepsThem() {
        val accident = backend.rms.openAccident(account.mobileNumber, partyCount = 1)
        vehicle("Camry", "1234 ABJ", "CH-7")
        val main = openPoliciesOf("Camry")

        main.row(R.id.recycler_view, "POL-CH-7").tap()
        main.next()
        settle { main.destination == R.id.nav_rms_camera_screen }

        val party = accident.parties.single()
        assertTrue(party.vehicleSelected)
        // The plate goes as its digits, then each letter's number in the plate-letter table.
        assertEquals(listOf("1234-1-2-3", "POL-CH-7", "CH-7"), listOf(party.plateNo, party.policyNumber, party.chassisNumber))
    }

    @Test
    fun aVehicleWithNothingToFindItByIsRefusedAndNextWantsAPolicy() {
        backend.rms.openAccident(account.mobileNumber, partyCount = 1)
        vehicle("Sunny", "", "")
        vehicle("Camry", "1234 ABJ", "CH-7")
        val main = openVehicles()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.find_vehicle_button).visibility)

        main.row(R.id.vehicles_recycler_view, "Toyota Sunny").tap()
        settle()
        assertEquals(main.getString(R.string.cant_proceed_with_blank_info_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(R.id.nav_rms_vehicle_listing, main.destination)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        openPoliciesOf("Camry", main).next()
        settle()
        assertEquals(main.getString(R.string.plz_select_policy_for_vehicle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(sent("SaveRMSPartyDetails"))
    }

    @Test
    fun inTheOtherPartyCheckAPlateInAnAccidentAlreadyShowsItsRequestNumber() {
        backend.rms.openAccident(account.mobileNumber, partyCount = 1)
        // An Arabic-lettered plate goes with its digits first and the letters' numbers in reverse.
        val other = backend.rms.openAccident("0559990000").also { it.parties[0].plateNo = "1234-3-2-1" }
        vehicle("Camry", "ا ب ح 1234", "CH-8")
        val main = openPoliciesOf("Camry")
        SessionManager.current().setFlowType(1)

        main.next()
        settle { main.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertTrue(visibleTexts(dialog.requireView()).joinToString().contains("Request number: ${other.requestNumber}"))
        assertFalse(sent("GetCountryCodes"))

        dialog.requireView().findViewById<View>(R.id.ok_button).tap()
        settle()
        assertEquals(R.id.nav_eservicedetailsfragment, main.destination)
    }
}
