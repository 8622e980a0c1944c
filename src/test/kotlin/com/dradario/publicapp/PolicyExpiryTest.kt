/*
 * Seeds policies into the backend's ecrDashboard and opens MainActivity signed in with MPIN. It
 * reaches the policy-expiry dialog by a round trip through the surplus page. The dialog's two
 * counts follow the seeded expiry dates relative to today. Its view-policies button opens
 * nav_insurance_policy_expiry, where each tab sends GetPolicyExpiryList with an IsExpired flag.
 * Lists are read from whichever RecyclerView is shown inside the view pager.
 */
package com.dradario.publicapp

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** From the start, signed in: the policy-expiry dialog's counts, then the policies split into expired and about to expire. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class PolicyExpiryTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    /**
     * Taken once per test; every expiry date below is an offset from it, so the cases do not
     * depend on the calendar date.
     */
    private val today = LocalDate.now()

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser(showPolicyExpiry = true)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * Only the number, expiry and owner vary. The chassis is built from the number, so EXP-1 gets
     * CH-EXP-1, and the owner defaults to the signed-in account.
     */
    private fun policy(number: String, expiry: LocalDate, owner: String = account.nationalId) {
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(owner, number, "First Insurance", "Camry 2020", "ABC 123", "CH-$number", expiry)
    }

    /**
     * The e-services menu until the expiry dialog shows. The menu runs its popup checks only when its view is created
     * in a shown window, so not on the first screen after the start: the user opens the surplus page (its banner item)
     * and comes back.
     */
    private fun expiryDialog(main: MainActivity): DialogFragment {
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        val menu = main.findViewById<RecyclerView>(R.id.rv_services)
        // The row is chosen by its view holder's view type 1, not by its text.
        menu.rows().first { menu.getChildViewHolder(it).itemViewType == 1 }.tap()
        settle { main.destination == R.id.nav_insurance_surplus_landing_page }
        main.onBackPressedDispatcher.onBackPressed()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") is DialogFragment }
        settle()
        return main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
    }

    /**
     * Keeps only the digits of each label, so the wording around the number does not matter; a
     * label with no digits makes toInt throw. The order is expired, then about to expire.
     */
    private fun DialogFragment.counts() = listOf(R.id.tv_expired_count, R.id.tv_to_be_expired_count)
        .map { requireView().findViewById<TextView>(it).text.toString().filter(Char::isDigit).toInt() }

    private fun MainActivity.shownList(): RecyclerView {
        settle()
        val pager = findViewById<View>(R.id.viewPager)
        // Searches the whole pager for a shown, non-empty list with either id. single fails on
        // none or several, so this also proves exactly one tab's list is on screen.
        return (findAll(pager) { it is RecyclerView && it.id in setOf(R.id.rvPolicyList, R.id.recyclerView) && it.isShown && (it.adapter?.itemCount ?: 0) > 0 }).single() as RecyclerView
    }

    private fun MainActivity.shownPolicies(): List<String> {
        val list = shownList()
        // Only attached children are read, each by its first visible text, which is the policy
        // number.
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).first() }
    }

    private fun findAll(view: View, test: (View) -> Boolean): List<View> =
        (if (test(view)) listOf(view) else emptyList()) +
            if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it), test) } else emptyList()

    @Test
    fun theDialogCountsTheUsersPoliciesAndTheirListsSplitThemByDate() {
        // The policies at −10 and −400 days are expired, +5 is about to expire, and +200 is in
        // neither count. OTHER-1 belongs to another national ID and is left out, which gives
        // counts 2 and 1.
        policy("EXP-1", today.minusDays(10))
        policy("EXP-2", today.minusDays(400))
        policy("SOON-1", today.plusDays(5))
        policy("LATER-1", today.plusDays(200))
        policy("OTHER-1", today.minusDays(3), owner = "1000000009")

        val main = openMainWithMpin()
        val dialog = expiryDialog(main)
        assertEquals(listOf(2, 1), dialog.counts())
        dialog.requireView().findViewById<View>(R.id.btn_view_policies).tap()
        settle { main.destination == R.id.nav_insurance_policy_expiry }
        settle { backend.received.count { it.first == "GetPolicyExpiryList" } >= 1 }

        // EXP-2, 400 days past, is listed before EXP-1, 10 days past.
        assertEquals(listOf("EXP-2", "EXP-1"), main.shownPolicies())
        main.findViewById<View>(R.id.aboutToExpireTab).tap()
        settle { backend.received.any { it.first == "GetPolicyExpiryList" && !it.second.getBoolean("IsExpired") } }
        assertEquals(listOf("SOON-1"), main.shownPolicies())
    }

    @Test
    fun aPolicyEndingTodayOrWithinThirtyDaysIsAboutToExpireAndWithoutExpiredOnesOnlyThatTabShows() {
        // Today and +30 days fall in the about-to-expire window and +31 does not, so the counts
        // are 0 and 2.
        policy("TODAY", today)
        policy("DAY-30", today.plusDays(30))
        policy("DAY-31", today.plusDays(31))

        val main = openMainWithMpin()
        val dialog = expiryDialog(main)
        assertEquals(listOf(0, 2), dialog.counts())
        dialog.requireView().findViewById<View>(R.id.btn_view_policies).tap()
        settle { main.destination == R.id.nav_insurance_policy_expiry }
        settle { backend.received.any { it.first == "GetPolicyExpiryList" } }

        assertFalse(main.findViewById<View>(R.id.expiredTab).isShown)
        assertTrue(main.findViewById<View>(R.id.aboutToExpireTab).isShown)
        assertEquals(listOf("TODAY", "DAY-30"), main.shownPolicies())
        assertTrue(backend.received.filter { it.first == "GetPolicyExpiryList" }.none { it.second.getBoolean("IsExpired") })
    }

    @Test
    fun aListLongerThanItsFirstLoadShowsEachPolicyOnce() {
        // Creates 35 policies with the same date. Scrolling to the last row four times must load
        // the rest, and the adapter's list must equal the numbers in order, with no repeats or
        // gaps.
        val numbers = (10..44).map { "SOON-$it" }
        numbers.forEach { policy(it, today.plusDays(5)) }

        val main = openMainWithMpin()
        expiryDialog(main).requireView().findViewById<View>(R.id.btn_view_policies).tap()
        settle { main.destination == R.id.nav_insurance_policy_expiry }
        settle { backend.received.any { it.first == "GetPolicyExpiryList" } }
        val list = main.shownList()
        repeat(4) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            settle()
        }

        assertEquals(numbers, (list.adapter as common.InsurancePolicyAdapter).currentList!!.map { it.policyNumber })
    }

    @Test
    fun offlineThePoliciesScreenOpensWithTheConnectionMessage() {
        policy("EXP-1", today.minusDays(10))
        policy("SOON-1", today.plusDays(5))

        val main = openMainWithMpin()
        val dialog = expiryDialog(main)
        // The connection is dropped after the dialog has loaded and before the tap, so the
        // policies screen still opens, toasts the connection message and sends no list request.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        dialog.requireView().findViewById<View>(R.id.btn_view_policies).tap()
        settle { main.destination == R.id.nav_insurance_policy_expiry }
        settle()

        assertEquals(R.id.nav_insurance_policy_expiry, main.destination)
        assertEquals(main.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.received.none { it.first == "GetPolicyExpiryList" })
    }
}
