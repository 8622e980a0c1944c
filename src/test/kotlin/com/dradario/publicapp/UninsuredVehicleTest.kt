package com.dradario.publicapp

import android.view.View
import androidx.navigation.fragment.NavHostFragment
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
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/**
 * The uninsured vehicles screen, as a dashboard vehicle's discount image opens it with the holder's
 * uninsured vehicles: ten vehicles a page, and only the chosen ones of the pages seen go on to the complaint.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class UninsuredVehicleTest {
    private val backend = BackendStandIn()
    private lateinit var main: MainActivity
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val view get() = host.childFragmentManager.primaryNavigationFragment!!.requireView()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * A signed-in holder of [count] vehicles whose policies have expired, with a ticket (the dashboard shows its vehicles
     * with the user's activity): their first one's discount image opens the screen.
     */
    private fun open(count: Int) {
        val account = backend.signedInEcrUser()
        (1..count).forEach { n -> backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "P$n", "Insurer",
            "Camry $n", "ABC $n", "CH-$n", LocalDate.now().minusDays(3), "Toyota", "2020", "V$n") }
        backend.eServices.addTicket(account.nationalId, "CMP-7", "Received")
        main = openMainWithMpin()
        main.openFirstDashboardVehicle(backend).getChildAt(0).tap()
        settle { main.destination == R.id.nav_discount_image }
        main.findViewById<View>(R.id.createVehicleButton).tap()
        settle { main.destination == R.id.nav_uninsured_vehicle }
    }

    private fun rows(id: Int): List<View> {
        val list = view.findViewById<RecyclerView>(id)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theVehiclesComeTenAPageAndNothingGoesOnWithoutAChoice() {
        open(12)
        assertEquals(listOf("1", "2"), rows(R.id.page_recycler_view).flatMap(::visibleTexts))
        assertEquals(10, rows(R.id.vehicle_recycler_view).size)

        rows(R.id.page_recycler_view)[1].tap()
        assertEquals(listOf("Toyota Camry 11", "P11", "Insurer", "Toyota Camry 12", "P12", "Insurer"),
            rows(R.id.vehicle_recycler_view).flatMap(::visibleTexts))
        view.findViewById<View>(R.id.submit_button).tap()
        assertEquals(main.getString(R.string.select_vehicle_for_complain_inquiry), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_uninsured_vehicle, host.navController.currentDestination?.id)
    }
}
