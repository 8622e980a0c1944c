package com.dradario.publicapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * From the start, signed in: the ECR dashboard's vehicles (nav_vehiclesfragment), a vehicle's policies and a policy's
 * details, from the stand-in's policies, and the vehicles selected for removal. Nothing in the app opens the list's destination yet, so the run opens it by id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class EcrVehiclesTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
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

    private fun policy(number: String, chassis: String, plate: String, expiry: LocalDate, owner: String = account.nationalId) {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(
            owner, number, "Gulf Insurance", "Camry", plate, chassis, expiry, manufacturer = "Toyota", year = "2021",
            sequenceNumber = number.filter(Char::isDigit).padStart(9, '1'), ownerName = "Sara Ali"
        )
    }

    private fun RecyclerView.rows(): List<List<String>> {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
        return (0 until childCount).map { visibleTexts(getChildAt(it)).take(3) }
    }

    @Test
    fun theUserSeesTwoVehiclesAndOnesPolicies() {
        policy("POL-1", "CH-1", "ABC 123", today.plusDays(100))
        policy("POL-0", "CH-1", "ABC 123", today.minusDays(265))
        policy("POL-2", "CH-2", "XYZ 987", today.plusDays(20))
        policy("POL-9", "CH-9", "QQQ 111", today.plusDays(20), owner = "1000000009")

        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_vehiclesfragment)
        settle { backend.received.any { it.first == "GetPolicyVehicleData" } }
        settle()
        val vehicles = main.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(
            listOf(listOf("ABC 123", "Toyota Camry", "POL-1"), listOf("XYZ 987", "Toyota Camry", "POL-2")),
            vehicles.rows()
        )

        vehicles.getChildAt(0).findViewById<View>(R.id.btn_policy).tap()
        settle { backend.received.any { it.first == "GetVehiclePolicy" } }
        settle()
        assertEquals(R.id.nav_vehicle_policy, main.destination)
        val policies = main.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("POL-1", "POL-0"), policies.rows().map { it[2] })

        policies.getChildAt(1).tap()
        settle()
        assertEquals(R.id.nav_vehicle_details, main.destination)
        assertEquals(
            listOf("Gulf Insurance", "Sara Ali", "POL-0", "Expired", "Toyota", "2021"),
            listOf(R.id.ic_name_text, R.id.owner_name_text, R.id.policy_number_text, R.id.status_text, R.id.manufacturer_text, R.id.year_text)
                .map { main.findViewById<TextView>(it).text.toString() }
        )
    }

    @Test
    fun theVehiclesSelectedForRemovalGoOnWithTheirPlatesAndChassisNumbers() {
        policy("POL-1", "CH-1", "ABC 123", today.plusDays(100))
        policy("POL-2", "CH-2", "XYZ 987", today.plusDays(20))

        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_vehiclesfragment)
        settle { backend.received.any { it.first == "GetPolicyVehicleData" } }
        settle()
        main.findViewById<View>(R.id.tv_veh_remove_vehicles).tap()
        main.findViewById<RecyclerView>(R.id.recyclerView).rows()
        main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).findViewById<android.widget.CheckBox>(R.id.cb_select).isChecked = true
        main.findViewById<View>(R.id.tv_veh_remove).tap()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation_yes).tap()
        settle()
        assertEquals(R.id.nav_insurance_activation, main.destination)
        assertEquals(listOf("XYZ 987  CH-2"), visibleTexts(main.findViewById(R.id.vehicles)))
    }

    @Test
    fun aVehicleWithoutPoliciesShowsTheEmptyViewAndNoSearchAsksNothing() {
        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_vehicle_policy, androidx.core.os.bundleOf("CHASSIS_NUMBER" to "CH-404"))
        settle { backend.received.any { it.first == "GetVehiclePolicy" } }
        settle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyView).visibility)

        val asked = backend.received.count { it.first == "GetVehiclePolicy" }
        main.navHost.navController.navigate(R.id.nav_vehicle_policy, androidx.core.os.bundleOf("SEQUANCE_NUMBER" to "0"))
        settle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(asked, backend.received.count { it.first == "GetVehiclePolicy" })
    }
}
