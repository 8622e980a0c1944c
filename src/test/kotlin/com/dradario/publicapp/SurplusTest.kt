/*
 * Walks a signed-out user, in English, from the e-services menu to the insurance surplus amounts.
 * It checks the amounts found by policy number, their total and the status filter dialog. Three
 * surplus records are added to the backend before each start. openAmounts reaches the amounts
 * screen, search sends a policy number and waits for a new details request, and filterDialog opens
 * the status filter. Counting GetSurplusDetails requests is how each step knows that the app has
 * asked again.
 */
package com.dradario.publicapp

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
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
import org.robolectric.annotation.Config
import utils.AppUtils
import utils.PrefKeys

/** From the start, signed out: the e-services menu's insurance surplus, its landing page and the amounts filtered by status. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class SurplusTest {
    private val backend = BackendStandIn()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend.start()
        // English is stored before the app starts, so the status labels and amounts match the
        // English texts asserted below.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
        // Two amounts fall under policy P-100 and one under P-200. The last argument is the
        // status, which the screen shows as Due for 1 and Paid for 2.
        backend.ecrDashboard.surpluses += EcrDashboardApi.Surplus("1000000005", "P-100", "First Insurance", 250.0, 1)
        backend.ecrDashboard.surpluses += EcrDashboardApi.Surplus("1000000005", "P-100", "First Insurance", 120.5, 2)
        backend.ecrDashboard.surpluses += EcrDashboardApi.Surplus("1000000006", "P-200", "Second Insurance", 90.0, 1)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val destination get() = host.navController.currentDestination?.id

    private fun detailsAsked() = backend.received.count { it.first == "GetSurplusDetails" }

    /** Menu item 13, then the landing page's policy check, until the first amounts have come. */
    private fun openAmounts() {
        main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        val menu = main.findViewById<RecyclerView>(R.id.rv_services)
        // first picks the first row of view type 1, whatever its position in the menu.
        menu.rows().first { menu.getChildViewHolder(it).itemViewType == 1 }.tap()
        settle { destination == R.id.nav_insurance_surplus_landing_page }
        assertTrue(visibleTexts(main.findViewById(R.id.featuresList)).contains("Check your policies"))
        main.findViewById<View>(R.id.firstOptionButton).tap()
        // Reaching the amounts screen must have sent exactly one details request and a types
        // request before the screen is read.
        settle { destination == R.id.nav_insurance_surplus_amount_detail && detailsAsked() == 1 && backend.received.any { it.first == "GetSurplusTypes" } }
        settle()
    }

    private fun search(policy: String) {
        val asked = detailsAsked()
        val field = main.findViewById<EditText>(R.id.searchPolicyNumbermEd)
        field.setText(policy)
        // IME_ACTION_DONE on the field starts the search, as the keyboard's done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle { detailsAsked() > asked }
        settle()
    }

    private fun amounts() = main.findViewById<RecyclerView>(R.id.surplusRecyclerView).rows().map { visibleTexts(it) }

    private fun filterDialog(): DialogFragment {
        main.findViewById<View>(R.id.filterBtn).tap()
        settle()
        return main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
    }

    private fun DialogFragment.options() = requireView().findViewById<RecyclerView>(R.id.recyclerView).rows().map { it as CheckBox }

    @Test
    fun aSignedOutUserFindsAPolicysSurplusAmountsAndFiltersThemByStatus() {
        openAmounts()
        // Signed out there is no owner to list amounts for: only the message shows until a policy is searched for.
        assertFalse(main.findViewById<View>(R.id.surplusContentLayout).isShown)
        search("P-100")
        assertEquals(
            listOf(listOf("P-100", "First Insurance", "250.00", "Due"), listOf("P-100", "First Insurance", "120.50", "Paid")),
            amounts()
        )
        // The total sums only the searched policy's amounts, 250.00 + 120.50 = 370.50; P-200's
        // 90.00 is left out.
        assertEquals("370.50", main.findViewById<android.widget.TextView>(R.id.surplusAmountTv).text.toString())

        val dialog = filterDialog()
        dialog.options().first { it.text == "Paid" }.tap()
        dialog.requireView().findViewById<View>(R.id.btnConfirm).tap()
        // Confirming with only Paid checked sends a new details request whose statusList is "2".
        // The check below shows that the policy searched earlier is still in it.
        settle { backend.received.last { it.first == "GetSurplusDetails" }.second.optString("statusList") == "2" }
        settle()
        assertEquals(listOf(listOf("P-100", "First Insurance", "120.50", "Paid")), amounts())
        assertEquals("P-100", backend.received.last { it.first == "GetSurplusDetails" }.second.getString("policyNumber"))
    }

    @Test
    fun theFilterOffersAllButTheCancelledStatusAndConfirmsOnlyASelection() {
        openAmounts()
        val dialog = filterDialog()
        val options = dialog.options()
        // Status 1 is Due and status 2 is Paid; Under review is third, and no cancelled status is
        // offered.
        assertEquals(listOf("Due", "Paid", "Under review"), options.map { it.text.toString() })
        val confirm = dialog.requireView().findViewById<View>(R.id.btnConfirm)
        // Confirm is enabled only while an option is checked, so unchecking the single choice
        // disables it again.
        assertFalse(confirm.isEnabled)
        options[0].tap()
        assertTrue(confirm.isEnabled)
        options[0].tap()
        assertFalse(confirm.isEnabled)

        // Cancel leaves the selection as it was: the next dialog starts with nothing checked.
        options[1].tap()
        dialog.requireView().findViewById<View>(R.id.btnCancel).tap()
        settle()
        // The new dialog starts unchecked although Paid was tapped before Cancel. The count of 1
        // shows that Cancel sent no details request.
        assertTrue(filterDialog().options().none { it.isChecked })
        assertEquals(1, detailsAsked())
    }
}
