/*
 * Robolectric tests of the branches screen, opened from MainActivity's navigation drawer against
 * an in-process backend, with a TestMap whose map object is given to the screen. openBranches
 * registers fragment lifecycle callbacks before navigating, so the screen's map-ready callback
 * gets the test map as soon as the screen's view exists. The tests compare the markers TestMap
 * records and the branch list's rows with the backend's branches, and check the intents that a
 * tapped marker's sheet starts.
 */
package com.dradario.publicapp

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.PagesApi
import com.dradario.publicapp.ui.fragment.BranchlistFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

/**
 * Each test gets a new backend and a new map. start sets English, so names and labels are compared
 * in that language.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class BranchesTest {
    private val backend = BackendStandIn()
    private val testMap = TestMap()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Starts the app and opens the branches from the drawer; the map is handed to the callback the
     * screen registers as soon as its view exists, as Play services would.
     */
    private fun openBranches(): BranchlistFragment {
        main = startApp() as MainActivity
        // Waits for the configuration request before the drawer is used.
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        host.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: android.os.Bundle?) {
                if (f is BranchlistFragment) {
                    // mapReadyCallback is private, so reflection reads it and calls onMapReady
                    // directly with the test map.
                    val callback = BranchlistFragment::class.java.getDeclaredField("mapReadyCallback").apply { isAccessible = true }
                    (callback.get(f) as OnMapReadyCallback).onMapReady(testMap.map)
                }
            }
        }, false)
        main.findViewById<NavigationView>(R.id.nav_view_child).menu.performIdentifierAction(R.id.nav_branches, 0)
        // Done once a marker exists for every branch the backend holds.
        settle { testMap.markers.size == backend.pages.branches.size }
        return host.childFragmentManager.primaryNavigationFragment as BranchlistFragment
    }

    private fun BranchlistFragment.rows(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The list is laid out at 1000x3000 so it creates its rows. The texts of all visible rows
        // are flattened into one list.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).flatMap { visibleTexts(list.getChildAt(it)) }
    }

    @Test
    fun theDrawerOpensTheBranchesTheBackendHoldsAsRowsAndMarkers() {
        val screen = openBranches()

        assertEquals(R.id.nav_branches, host.navController.currentDestination?.id)
        // Markers follow the backend's branch order.
        assertEquals(listOf(LatLng(24.7743, 46.7386), LatLng(21.5433, 39.1728)), testMap.markers.map { it.position })
        // Tapping the branch name opens the list, headed by an All row before the branches.
        screen.requireView().findViewById<View>(R.id.branch_name).tap()
        assertEquals(listOf("All", "Riyadh North", "Jeddah Central"), screen.rows())
    }

    @Test
    fun theSearchKeepsMatchingBranchesAndAChosenBranchIsTheOnlyMarker() {
        val screen = openBranches()
        screen.requireView().findViewById<View>(R.id.branch_name).tap()

        // "jed" keeps only the branch whose name contains it, with case ignored.
        screen.requireView().findViewById<EditText>(R.id.search_edit_text).setText("jed")
        assertEquals(listOf("Jeddah Central"), screen.rows())
        screen.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).tap()
        assertEquals(listOf(LatLng(21.5433, 39.1728)), testMap.markers.map { it.position })
        assertEquals("Jeddah Central", screen.requireView().findViewById<android.widget.TextView>(R.id.branch_name).text.toString())

        screen.requireView().findViewById<View>(R.id.branch_name).tap()
        screen.requireView().findViewById<EditText>(R.id.search_edit_text).setText("")
        // rows() is called for its layout pass, so row 0, All, exists before it is tapped.
        // Choosing All brings back both markers.
        screen.requireView().findViewById<RecyclerView>(R.id.recycler_view).also { screen.rows() }.getChildAt(0).tap()
        assertEquals(2, testMap.markers.size)
    }

    @Test
    fun aTappedMarkerShowsItsBranchAndDialsEachOfItsNumbersOrWritesToTheBranches() {
        backend.pages.branches[0] = backend.pages.branches[0].let {
            // Branch 0 is rebuilt with a phone field holding two numbers joined by " - ". The
            // sheet shows them as two separate numbers, each dialled on its own.
            PagesApi.Branch(it.id, it.cityId, it.name, it.arabicName, it.city, it.latitude, it.longitude, it.hours, "0110000001 - 0110000009")
        }
        val screen = openBranches()

        testMap.tap(LatLng(24.7743, 46.7386))
        val sheet = screen.requireView().findViewById<View>(R.id.bottom_sheet_content)
        assertEquals(listOf("Riyadh North", "Riyadh", "Working hours: Sun-Thu 8:00-20:00", backend.pages.branchEmail, "0110000001", "0110000009"),
            visibleTexts(sheet).filter { it != screen.getString(R.string.branch_directions) })
        sheet.findViewById<View>(R.id.phone_number_two).tap()
        // nextStartedActivity consumes the dial intent, so the next call returns the mail intent.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0110000009", dial.dataString)
        sheet.findViewById<View>(R.id.email_text).tap()
        assertEquals("mailto:" + backend.pages.branchEmail, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun theBackendsBranchErrorIsToldInItsFriendlierWords() {
        // With branchError set, the backend answers with that message. The app shows its own
        // resource text instead and adds no markers.
        backend.pages.branchError = "Server error in GetAllBranchDetail"
        main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        main.findViewById<NavigationView>(R.id.nav_view_child).menu.performIdentifierAction(R.id.nav_branches, 0)
        settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(main.getString(R.string.server_error_in_getallbranch_message), ShadowToast.getTextOfLatestToast())
        assertEquals(0, testMap.markers.size)
    }
}
