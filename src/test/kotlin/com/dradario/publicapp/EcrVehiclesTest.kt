/*
 * Exercises the ECR vehicle screens in Robolectric against a BackendStandIn. It covers the
 * dashboard's vehicle pager, the vehicle list it opens, a vehicle's policies, one policy's
 * details, vehicle removal, and vehicles with no policies to search. Vehicles are seeded only as
 * policies through policy(), and policies sharing a chassis number list as one vehicle.
 * openVehicles reaches the list from the dashboard. The tests then count GetPolicyVehicleData
 * requests in the backend's received log to tell each fresh load of the list apart.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * From the start, signed in, the dashboard's "Show vehicle info": the ECR dashboard's vehicles (nav_vehiclesfragment), a
 * vehicle's policies and a policy's details, from the stand-in's policies, and the removal of the vehicles selected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class EcrVehiclesTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    /**
     * Expiry dates are set relative to today, so each policy stays current or expired whatever day
     * the tests run.
     */
    private val today = LocalDate.now()

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * The sequence number is the policy number's digits left-padded with 1s to nine characters:
     * POL-1 gives 111111111 and POL-12 gives 111111112.
     */
    private fun policy(number: String, chassis: String, plate: String, expiry: LocalDate, owner: String = account.nationalId) {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(
            owner, number, "Gulf Insurance", "Camry", plate, chassis, expiry, manufacturer = "Toyota", year = "2021",
            sequenceNumber = number.filter(Char::isDigit).padStart(9, '1'), ownerName = "Sara Ali"
        )
    }

    /** The bottom bar's Dashboard (its vehicles show beside the user's activity, a ticket), then "Show vehicle info". */
    private fun openVehicles(): MainActivity {
        backend.eServices.addTicket(account.nationalId, "CMP-7", "Received")
        val main = openMainWithMpin()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
        settle { main.destination == R.id.navigation_dashboard && backend.received.any { it.first == "GetDashboardDetails" } }
        settle()
        main.findViewById<View>(R.id.vehicle_info).tap()
        settle { backend.received.any { it.first == "GetPolicyVehicleData" } }
        settle()
        return main
    }

    /**
     * Laying the list out first makes its rows exist as children; each row is then reduced to its
     * first three visible texts.
     */
    private fun RecyclerView.rows(): List<List<String>> {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
        return (0 until childCount).map { visibleTexts(getChildAt(it)).take(3) }
    }

    @Test
    fun theDashboardShowsTheVehiclesOfAUserWithNoActivity() {
        policy("POL-1", "CH-1", "ABC 123", today.plusDays(100))
        val main = openMainWithMpin()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
        settle { main.destination == R.id.navigation_dashboard && backend.received.any { it.first == "GetDashboardDetails" } }
        settle()
        // Unlike openVehicles, no ticket is added here, and the pager and Show vehicle info still
        // show.
        assertTrue(main.findViewById<View>(R.id.vehicle_pager).isShown && main.findViewById<View>(R.id.vehicle_info).isShown)
    }

    @Test
    fun theUserSeesTwoVehiclesAndOnesPolicies() {
        policy("POL-1", "CH-1", "ABC 123", today.plusDays(100))
        // Same chassis as POL-1 and expired 265 days ago, so it is a second policy of CH-1, not a
        // second vehicle.
        policy("POL-0", "CH-1", "ABC 123", today.minusDays(265))
        policy("POL-2", "CH-2", "XYZ 987", today.plusDays(20))
        // Another owner's policy, which must not appear in this user's list.
        policy("POL-9", "CH-9", "QQQ 111", today.plusDays(20), owner = "1000000009")

        val main = openVehicles()
        val vehicles = main.findViewById<RecyclerView>(R.id.recyclerView)
        // The second text joins manufacturer and model, and the third names POL-1, not the expired
        // POL-0.
        assertEquals(
            listOf(listOf("ABC 123", "Toyota Camry", "POL-1"), listOf("XYZ 987", "Toyota Camry", "POL-2")),
            vehicles.rows()
        )

        vehicles.getChildAt(0).findViewById<View>(R.id.btn_policy).tap()
        settle { backend.received.any { it.first == "GetVehiclePolicy" } }
        settle()
        assertEquals(R.id.nav_vehicle_policy, main.destination)
        // The policies screen uses the same recyclerView id, so this lookup after navigating finds
        // the policies list, not the vehicles.
        val policies = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Both policies of CH-1 are listed, POL-1 ahead of the expired POL-0.
        assertEquals(listOf("POL-1", "POL-0"), policies.rows().map { it[2] })

        policies.getChildAt(1).tap()
        settle()
        assertEquals(R.id.nav_vehicle_details, main.destination)
        // Row 1 is POL-0, so the details show the status Expired.
        assertEquals(
            listOf("Gulf Insurance", "Sara Ali", "POL-0", "Expired", "Toyota", "2021"),
            listOf(R.id.ic_name_text, R.id.owner_name_text, R.id.policy_number_text, R.id.status_text, R.id.manufacturer_text, R.id.year_text)
                .map { main.findViewById<TextView>(it).text.toString() }
        )
    }

    @Test
    fun theUserRemovesAVehicleAndRemoveVehiclesShowsOnEachVisitToTheList() {
        policy("POL-1", "CH-1", "ABC 123", today.plusDays(100))
        policy("POL-2", "CH-2", "XYZ 987", today.plusDays(20))

        val main = openVehicles()
        // These lookups are lambdas so each call finds the view on the screen shown at that
        // moment, after navigation has replaced the earlier one.
        val removeVehicles = { main.findViewById<View>(R.id.tv_veh_remove_vehicles) }
        val vehicles = { main.findViewById<RecyclerView>(R.id.recyclerView).apply { rows() } }
        // listShown waits for the list's lists-th load, then expects only ABC 123 in the list and
        // Remove vehicles visible again.
        fun listShown(lists: Int) {
            settle { main.destination == R.id.nav_vehiclesfragment && backend.received.count { it.first == "GetPolicyVehicleData" } == lists }
            settle()
            assertEquals(listOf(listOf("ABC 123", "Toyota Camry", "POL-1")), vehicles().rows())
            assertTrue(removeVehicles().isShown)
        }
        // Remove vehicles lets rows be selected; row 1, XYZ 987, is the one chosen.
        removeVehicles().tap()
        vehicles().getChildAt(1).findViewById<View>(R.id.cb_select).tap()
        main.findViewById<View>(R.id.tv_veh_remove).tap()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation_yes).tap()
        settle()
        // The selected vehicle is listed as its plate and chassis joined by two spaces.
        assertEquals(listOf("XYZ 987  CH-2"), visibleTexts(main.findViewById(R.id.vehicles)))
        main.findViewById<View>(R.id.btn_remove).tap()
        // Removal reloads the list, which makes the second GetPolicyVehicleData request.
        listShown(2)
        // The backend no longer holds XYZ 987 for this user.
        assertEquals(listOf("ABC 123"), backend.ecrDashboard.vehiclesOf(account.nationalId).map { it.plateNumber })

        // Back from the vehicle's policies, then from the dashboard's "Show vehicle info" again.
        vehicles().getChildAt(0).findViewById<View>(R.id.btn_policy).tap()
        settle { main.destination == R.id.nav_vehicle_policy }
        main.onBackPressedDispatcher.onBackPressed()
        // Back from the policies reloads the list, which makes the third request.
        listShown(3)
        main.onBackPressedDispatcher.onBackPressed()
        settle { main.destination == R.id.navigation_dashboard }
        settle()
        main.findViewById<View>(R.id.vehicle_info).tap()
        // Opening the list from the dashboard again makes the fourth request.
        listShown(4)
    }

    @Test
    fun aVehicleWithoutPoliciesShowsTheEmptyViewAndNoSearchAsksNothing() {
        policy("POL-4", "CH-404", "ABC 123", today.plusDays(100))
        // A vehicle held with no chassis, plate or sequence number.
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(
            account.nationalId, "POL-5", "Gulf Insurance", "Camry", "", "", today.plusDays(20), year = "2021", sequenceNumber = "0"
        )
        val main = openVehicles()
        // Lays the list out, taps the policies button of the given row, and waits for the policies
        // screen.
        fun policiesOf(row: Int) {
            main.findViewById<RecyclerView>(R.id.recyclerView).apply { rows() }.getChildAt(row).findViewById<View>(R.id.btn_policy).tap()
            settle { main.destination == R.id.nav_vehicle_policy }
            settle()
        }
        // Row 1 is the vehicle seeded without chassis or plate.
        policiesOf(1)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(0, backend.received.count { it.first == "GetVehiclePolicy" })

        main.onBackPressedDispatcher.onBackPressed()
        // Back reloads the vehicle list, so the wait holds until the second list request.
        settle { main.destination == R.id.nav_vehiclesfragment && backend.received.count { it.first == "GetPolicyVehicleData" } == 2 }
        settle()
        // The first vehicle's policies are gone from the backend by the time they are asked for.
        backend.ecrDashboard.policies.removeIf { it.chassisNumber == "CH-404" }
        policiesOf(0)
        // The first vehicle can be searched, so one request goes out; with its policies removed,
        // the empty view shows.
        assertEquals(1, backend.received.count { it.first == "GetVehiclePolicy" })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyView).visibility)
    }
}
