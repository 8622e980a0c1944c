package com.dradario.publicapp

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.database.AppDatabase
import com.dradario.publicapp.reportaccident.ReportSteps
import com.dradario.publicapp.reportaccident.SaudiGeocoder
import com.dradario.publicapp.reportaccident.allowReportPermissions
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
import java.io.File
import java.time.LocalDate
import kotlin.concurrent.thread

/**
 * RMS, the party's vehicle: from the accident dashboard's vehicle step (a single vehicle, signed in), the user's
 * vehicles, then the chosen one's policies; the vehicle and policy picked are saved to the party on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, SaudiGeocoder::class])
class RmsVehicleTest {
    private val backend = BackendStandIn()
    private lateinit var api: String
    private lateinit var account: BackendStandIn.Account
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        api = backend.start()
        SessionManager.getInstance().clearSession(null)
        // The process's one database outlives a test: the photos an earlier test sent go.
        thread { AppDatabase.getDatabase(app).clearAllTables() }.join()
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

    /**
     * From the start, signed in: the report's map, one party, the seat and sign-in sheets, the accident dashboard's
     * vehicle step, [name]'s policies, the first one picked and Next, which asks the accident's cause: [cause] picked.
     */
    private fun reportOnePartyWith(name: String, cause: String): MainActivity {
        allowReportPermissions()
        // The storage the photos' upload writes its copies to.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        val main = openMainWithMpin()
        val steps = ReportSteps(main)
        steps.openMap()
        steps.agree()
        steps.countParties(1)
        listOf("MobilePlateBottomSheet", "COALoginBottomSheet").forEach { sheet ->
            (steps.step().childFragmentManager.findFragmentByTag(sheet) as DialogFragment).requireView()
                .findViewById<View>(R.id.btn_rms_step_ok).tap()
            settle()
        }
        settle { main.destination == R.id.nav_accident_dashboard }
        main.findViewById<View>(R.id.vehicle_option_button).tap()
        settle { main.destination == R.id.nav_rms_vehicle_listing && sent("GetVehicles") }
        settle()
        openPoliciesOf(name, main)
        main.row(R.id.recycler_view, "POL-").tap()
        // No camera here: the capture screen runs without it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        main.next()
        settle { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).items != null } == true }
        val causes = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(causes.listView).performItemClick(shadowOf(causes).items.indexOfFirst { it.toString() == cause })
        settle()
        return main
    }

    @Test
    fun aSignedInUserReportsAOnePartyAccidentWithItsCauseFromTheStartToSubmit() = with(RmsRoute(backend, api)) {
        vehicle("Camry", "1234 ABJ", "CH-7")
        val main = reportOnePartyWith("Camry", "Collision with an object")
        settle { main.destination == R.id.nav_rms_camera_screen }

        // The stand-in opened the RMS request from what the app sent: the cause, the plate, one party.
        accident = backend.rms.accidents.single()
        assertEquals(listOf(2, 1, "1234-1-2-3"), listOf(accident.causeOfAccident, accident.partyCount, accident.parties.single().plateNo))
        main.takeEveryPhoto(main.capture())
        main.writeStatement("I hit a pole")
        assertEquals(listOf(1, "I hit a pole"), listOf(accident.parties.single().photos.size, accident.parties.single().statement))
        main.submit()
        assertEquals(listOf(R.id.nav_pending_liability, account.mobileNumber), listOf(main.destination, accident.parties.single().mobileNumber))
    }

    @Test
    fun aNaturalDisasterGoesToTheCivilDefenceAndOpensNoRequest() {
        vehicle("Camry", "1234 ABJ", "CH-7")
        val main = reportOnePartyWith("Camry", "Flood")
        settle { main.screen().childFragmentManager.findFragmentByTag("CivilDefenseBottomSheet")?.view != null }
        assertEquals(R.id.rms_acc_reg_details, main.destination)
        assertTrue(backend.rms.accidents.isEmpty())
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
        // An Arabic-lettered plate goes with its digits first and the letters' numbers in reverse.
        val other = backend.rms.openAccident("0559990000").also { it.parties[0].plateNo = "1234-3-2-1" }
        vehicle("Camry", "ا ب ح 1234", "CH-8")
        val main = reportOnePartyWith("Camry", "Collision with a vehicle")
        settle { main.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertTrue(visibleTexts(dialog.requireView()).joinToString().contains("Request number: ${other.requestNumber}"))
        assertFalse(sent("GetCountryCodes"))

        dialog.requireView().findViewById<View>(R.id.ok_button).tap()
        settle()
        assertEquals(R.id.nav_eservicedetailsfragment, main.destination)
    }
}
