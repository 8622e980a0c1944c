package com.dradario.publicapp

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import base.EServiceArgs
import com.dradario.publicapp.model.VehiclePolicyList
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

/**
 * The uninsured vehicles screen, as the NCD discount screens open it with the policies they were
 * given: ten vehicles a page, and only the chosen ones of the pages seen go on to the complaint.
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
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun policy(n: Int): VehiclePolicyList = Gson().fromJson(JSONObject().put("UninsuredVehicleId", "V$n")
        .put("POLICY_NUMBER", "P$n").put("MAKE", "Toyota").put("MODEL", "Camry $n").put("INSURANCE_COMPANY_NAME", "Insurer").toString(),
        VehiclePolicyList::class.java)

    private fun open(count: Int) {
        main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        host.navController.navigate(R.id.nav_uninsured_vehicle,
            EServiceArgs((1..count).map(::policy).toTypedArray(), "REF-1", "token-1", "C-1").toBundle())
        settle()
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
