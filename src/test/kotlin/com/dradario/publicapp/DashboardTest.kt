package com.dradario.publicapp

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EServicesApi
import com.dradario.publicapp.ui.dashboard.TicketStageAdapter
import com.dradario.publicapp.ui.settings.MPINActivity
import com.dradario.publicapp.utils.TimelineView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.AppUtils
import utils.PrefKeys

/** From the start, a signed-in user with the plus subscription: the dashboard with their tickets, a ticket's timeline, the web pages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class DashboardTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // The MPIN set here is the one openMain types.
        account = backend.register("1000000003", "Secret#3", "0503334444").also { it.mpin = "2468" }
        // Together these values make startApp open the MPIN screen, which openMain casts to; the
        // session is encrypted with the app's own encryptText.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true)
            .putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, true).putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /**
     * The main nav host; destination() reads the id of its current destination, or null if there
     * is none.
     */
    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun MainActivity.destination() = host().navController.currentDestination?.id

    /** The start with the MPIN, then MainActivity. */
    private fun openMain(): MainActivity {
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "2468".forEach { input.append(it.toString()) }
        // Peeking leaves the intent queued for nextStartedActivity on the next line.
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        return main
    }

    /** The bottom bar's Dashboard, until the dashboard has asked for the user's details. */
    private fun MainActivity.tapDashboard() {
        // Setting selectedItemId selects the tab as a tap would, running the bottom bar's item
        // listener.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_my_dashboard
        settle { destination() == R.id.navigation_dashboard && backend.received.any { it.first == "GetDashboardDetails" } }
        settle()
    }

    @Test
    fun theDashboardListsTheUsersTicketsAndATicketOpensItsTimeline() {
        // The first ticket gets three stages: one done, one in progress, and a last one with no
        // date.
        val ticket = backend.eServices.addTicket(account.nationalId, "CMP-101", "Under review")
        ticket.stages += EServicesApi.Stage("Received", "Done", 1, "2026-12-01")
        ticket.stages += EServicesApi.Stage("Under review", "In progress", 0, "2026-12-02")
        ticket.stages += EServicesApi.Stage("Closed", "Waiting", 0, null)
        backend.eServices.addTicket(account.nationalId, "CMP-102", "Received")
        // Another user's ticket, which should be left out.
        backend.eServices.addTicket("1000000009", "CMP-900", "Received")

        val main = openMain()
        main.tapDashboard()
        val activity = main.findViewById<RecyclerView>(R.id.activity_list)
        // Waits until both of the user's tickets are bound as rows.
        settle { activity.childCount == 2 }
        assertEquals(2, activity.childCount)
        val texts = visibleTexts(activity)
        assertTrue(texts.containsAll(listOf("CMP-101", "Under review", "CMP-102")))
        assertFalse("CMP-900" in texts)

        // The first row's more link opens that ticket's timeline.
        activity.getChildAt(0).findViewById<View>(R.id.tv_more).tap()
        settle { main.destination() == R.id.navigation_ticket_detail }
        val stages = main.findViewById<RecyclerView>(R.id.recyclerView)
        settle { stages.childCount == 3 }
        assertEquals(listOf("Received", "Done", "2026-12-01"), visibleTexts(stages.getChildAt(0)))
        // The stage without a date shows only its name and status.
        assertEquals(listOf("Closed", "Waiting"), visibleTexts(stages.getChildAt(2)))
        // The timeline request sent the ticket's id as a string.
        assertEquals(ticket.id.toString(), backend.received.last { it.first == "GetTicketTimeline" }.second.getString("TicketId"))
    }

    @Test
    fun theNrnTabAndTheDrawersPagesOpenTheirWebViews() {
        backend.eServices.nrnUrl = "https://nrn.example/ar/inquiry?source=app"
        val main = openMain()

        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_nrn
        settle { main.destination() == R.id.nav_custom_webview }
        assertEquals("https://nrn.example/ar/inquiry?source=app", shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val drawer = main.findViewById<NavigationView>(R.id.nav_view_child).menu
        // Drawer items are run through the activity's listener directly, without opening the
        // drawer.
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_instruction))
        settle { main.destination() == R.id.nav_instruction }
        // Each drawer item loads its own page in the web view.
        assertEquals("https://portal.example/en/instructions", shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        main.onNavigationItemSelected(drawer.findItem(R.id.nav_insurance_customer_principles))
        settle { main.destination() == R.id.nav_princ_web }
        assertEquals("https://portal.example/en/customer-principles", shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun withoutTicketsOfItsOwnTheUsersActivityIsHidden() {
        // The only ticket belongs to another user.
        backend.eServices.addTicket("1000000009", "CMP-900", "Received")
        val main = openMain()
        main.tapDashboard()
        // With no tickets of the user's own, the activity section is not shown.
        assertFalse(main.findViewById<View>(R.id.activity_section).isShown)
    }

    @Test
    fun aStagesStatusPicksItsMarkerAndItsPlaceItsLines() {
        // Of the statuses checked, only 1 gets the checked marker; 0 and 2 both get the unchecked
        // one.
        assertEquals(R.drawable.ic_circle_checked_large, TicketStageAdapter.markerOf(1))
        assertEquals(R.drawable.ic_circle_unchecked_large, TicketStageAdapter.markerOf(0))
        assertEquals(R.drawable.ic_circle_unchecked_large, TicketStageAdapter.markerOf(2))
        // A single stage draws no line; with three stages, the first, middle and last positions
        // get the start, middle and end lines.
        assertEquals(TimelineView.LINE_TYPE_NONE, TimelineView.getLinePosition(0, 1))
        assertEquals(
            listOf(TimelineView.LINE_TYPE_START, TimelineView.LINE_TYPE_MIDDLE, TimelineView.LINE_TYPE_END),
            (0..2).map { TimelineView.getLinePosition(it, 3) }
        )
    }
}
