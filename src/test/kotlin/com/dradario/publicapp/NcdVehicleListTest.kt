package com.dradario.publicapp

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** From the start, a signed-in user: a dashboard vehicle's NCD check, its discount image and its uninsured vehicles. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class NcdVehicleListTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    @Test
    fun aDashboardVehicleOpensItsDiscountImageAndItsUninsuredVehicles() {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-7", "Gulf Insurance", "Camry", "ABC 123",
            "CH-7", LocalDate.now().minusDays(3), "Toyota", "2020", "SEQ-7")
        backend.eServices.addTicket(account.nationalId, "CMP-7", "Received")
        val main = openMainWithMpin()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
        settle { main.destination == R.id.navigation_dashboard && backend.received.any { it.first == "GetDashboardDetails" } }
        settle()

        main.findViewById<ViewPager>(R.id.vehicle_pager).getChildAt(0).tap()
        settle { main.destination == R.id.nav_ncdvehiclelist }
        val vehicles = main.findViewById<LinearLayout>(R.id.vehicle_list)
        settle { vehicles.childCount == 1 }
        assertEquals(listOf("Uninsured vehicles", "Toyota Camry  ABC 123"), visibleTexts(main.navHost.requireView()))

        vehicles.getChildAt(0).tap()
        settle { main.destination == R.id.nav_discount_image }
        assertEquals("SEQ-7", backend.received.last { it.first == "GetDiscountDetails" }.second.getString("VehicleId"))
        main.findViewById<View>(R.id.createVehicleButton).tap()
        settle { main.destination == R.id.nav_uninsured_vehicle }
        val list = main.findViewById<RecyclerView>(R.id.vehicle_recycler_view)
        settle { list.childCount == 1 }
        assertEquals(listOf("Toyota Camry", "POL-7", "Gulf Insurance"), visibleTexts(list.getChildAt(0)))
    }
}
