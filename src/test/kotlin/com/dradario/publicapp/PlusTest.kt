/*
 * Checks the bottom bar's plus item and NajmPlusFragment's service list against the configuration
 * BackendStandIn returns, toggled through the backend.pages flags. Each test sets English and
 * starts MainActivity with open, which waits for the GetConfigurationSettings request. It then
 * either taps the tab, which picks its own destination, or navigates straight to the plus screen
 * to read its rows.
 */
package com.dradario.publicapp

import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.ui.najmplus.NajmPlusFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import utils.AppUtils
import utils.PrefKeys

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class PlusTest {
    private val backend = BackendStandIn()
    private val prefs = AppUtils.getPreferences(RuntimeEnvironment.getApplication())
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend.start()
        // Committed synchronously before the app starts, so names and search below are matched in
        // English.
        prefs.edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val destination get() = host.navController.currentDestination?.id

    private fun open() {
        main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()
    }

    private fun tapPlus() {
        // Setting selectedItemId acts like tapping the item, so the tab's own routing decides the
        // destination.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_najm_plus
        settle()
    }

    private fun plusScreen(): NajmPlusFragment {
        // Navigates straight to the plus destination, bypassing the tab's redirect to sign-in or
        // branches.
        host.navController.navigate(R.id.navigation_najm_plus)
        settle()
        return host.childFragmentManager.primaryNavigationFragment as NajmPlusFragment
    }

    private fun NajmPlusFragment.rows(): List<RecyclerView.ViewHolder> {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The RecyclerView is measured and laid out by hand at 1000 by 2000 so that it attaches
        // its row views. Before layout, childCount would be 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }

    private fun NajmPlusFragment.names() = rows().map { visibleTexts(it.itemView).first() }

    @Test
    fun withThePlusFeatureOffThePlusItemOpensTheBranches() {
        backend.pages.saaedShown = false
        open()
        tapPlus()
        assertEquals(R.id.nav_branches, destination)
    }

    @Test
    fun withThePlusFeatureOnThePlusItemAsksAnUnsubscribedUserToSignInForSaaed() {
        open()
        // The tab follows the configuration (Saaed shown) the app stored on its previous start.
        open()
        tapPlus()
        assertEquals(R.id.navigation_eservice_login, destination)
        assertTrue(host.navController.currentBackStackEntry!!.arguments!!.getBoolean("isFromSaaedServices"))
    }

    @Test
    fun thePlusScreenShowsTheServicesTheConfigurationShowsAndFindsThemBySearch() {
        open()
        val plus = plusScreen()
        assertEquals(listOf("Saaed", "Makshof"), plus.names())

        // MAK matches Makshof, so search ignores case, and the list filters without the query
        // being submitted.
        plus.requireView().findViewById<SearchView>(R.id.search_view).setQuery("MAK", false)
        assertEquals(listOf("Makshof"), plus.names())
    }

    @Test
    fun aServiceWithoutItsConfigurationFlagIsNotShown() {
        backend.pages.makshufShown = false
        open()
        assertEquals(listOf("Saaed"), plusScreen().names())
    }

    @Test
    fun thePlusServicesSendAnUnsubscribedUserToSignInAndASubscribedOneToTheService() {
        open()

        plusScreen().rows()[0].itemView.tap()
        settle()
        assertEquals(R.id.navigation_eservice_login, destination)

        // The user is marked subscribed after the first tap. plusScreen navigates again, so each
        // tap uses rows from a freshly shown screen.
        prefs.edit().putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, true).commit()
        plusScreen().rows()[0].itemView.tap()
        settle()
        // Once subscribed, the first row opens Saaed's details and the second opens Makshof.
        assertEquals(R.id.navigation_saaed_servicedetailsfragment, destination)
        plusScreen().rows()[1].itemView.tap()
        settle()
        assertEquals(R.id.nav_makshof, destination)
    }
}
