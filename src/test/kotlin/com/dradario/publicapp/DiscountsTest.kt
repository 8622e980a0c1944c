/*
 * Drives the app in Robolectric from launch, through the MPIN screen, into MainActivity, against a
 * BackendStandIn that is started before each test, shut down after it, and seeded with two NCD
 * rules and two FAQ entries. signIn writes the preferences that send launch to MPINActivity.
 * openMain types the MPIN and builds MainActivity from the intent MPINActivity starts, and
 * tapService walks the e-services list to a named row. The tests check the rules list in Arabic,
 * the toast shown when the rules cannot be given, and that the English FAQ keeps one answer open.
 */
package com.dradario.publicapp

import android.widget.EditText
import android.widget.ExpandableListView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.DiscountsApi
import com.dradario.publicapp.ui.settings.MPINActivity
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
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

/** From the start, a signed-in user: the e-services menu's insurance discount item with the NCD rules, and the FAQ. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class DiscountsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own backend and its
     * own seeded rules and FAQs.
     */
    private val backend = BackendStandIn()

    @Before
    fun signIn() {
        backend.start()
        // openMain types this same MPIN, so the two must change together.
        val account = backend.register("1000000021", "Secret#21", "0502121212").also { it.mpin = "1357" }
        // commit writes synchronously, so these flags are stored before the app is launched;
        // IS_LOGGED_IN with IS_MPIN_SET is what openMain relies on when it casts the first
        // activity to MPINActivity.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true).putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        // Each rule has an English and an Arabic text; the first test sets no LANGUAGE and expects
        // only the Arabic texts, in this order.
        backend.discounts.rules += DiscountsApi.Rule(1, "A year without an accident at fault earns a discount", "سنة بلا حادث")
        backend.discounts.rules += DiscountsApi.Rule(2, "The discount moves with the insured, not the vehicle", "الخصم للمؤمن له")
        // Each FAQ entry pairs an English question and answer with Arabic ones; the FAQ test sets
        // LANGUAGE to en and expects the English ones.
        backend.discounts.faqs += DiscountsApi.Faq(1, "Who gets the discount?", "Every insured without a claim.", "من يستحق الخصم؟", "كل مؤمن له")
        backend.discounts.faqs += DiscountsApi.Faq(2, "How is it counted?", "By the years without a claim.", "كيف يحسب؟", "بالسنوات")
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /**
     * The NavController is read from the nav host so tests can wait on and check the current
     * destination.
     */
    private fun MainActivity.nav() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** The start with the MPIN, then MainActivity with the e-services menu. */
    private fun openMain(): MainActivity {
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "1357".forEach { input.append(it.toString()) }
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        // Robolectric does not launch started activities itself, so MainActivity is built from the
        // queued intent and taken through setup.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        return main
    }

    /** Taps the menu's service named [name], scrolling the list to it. */
    private fun MainActivity.tapService(name: String) {
        val services = findViewById<RecyclerView>(R.id.rv_services)
        // Only laid-out rows are children of a RecyclerView, so the loop scrolls to each adapter
        // position in turn and searches the current children; a service at position 15 becomes a
        // child once the list has scrolled there.
        for (position in 0 until services.adapter!!.itemCount) {
            services.scrollToPosition(position)
            settle()
            val row = (0 until services.childCount).map { services.getChildAt(it) }.firstOrNull { name in visibleTexts(it) }
            if (row != null) {
                row.tap()
                return
            }
        }
        // Reached only when no position brought up a row with that text.
        throw AssertionError("no service $name")
    }

    @Test
    fun theDiscountItemListsTheNcdRulesTheStandInHoldsInTheAppsArabic() {
        val main = openMain()
        main.tapService("Insurance discount")
        settle { main.nav().currentDestination?.id == R.id.nav_ncd }
        val rules = main.findViewById<RecyclerView>(R.id.rulesRecyclerView)
        // Two rows, one for each rule seeded in signIn.
        settle { rules.childCount == 2 }
        assertEquals(listOf("سنة بلا حادث", "الخصم للمؤمن له"), visibleTexts(rules))
    }

    @Test
    fun rulesTheBackendCannotGiveShowItsMessage() {
        // The test expects exactly this text as the latest toast and no rule rows.
        backend.discounts.rulesUnavailable = "The rules cannot be shown now"
        val main = openMain()
        main.tapService("Insurance discount")
        settle { ShadowToast.getTextOfLatestToast() == "The rules cannot be shown now" }
        assertEquals("The rules cannot be shown now", ShadowToast.getTextOfLatestToast())
        assertEquals(0, main.findViewById<RecyclerView>(R.id.rulesRecyclerView).childCount)
    }

    @Test
    fun theFaqInEnglishOpensOneAnswerAtATime() {
        // Set before openMain so the app starts in English.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
        val main = openMain()
        // The FAQ is reached by navigating straight to its destination, not through the menu.
        main.nav().navigate(R.id.nav_ncd_faq)
        settle { main.nav().currentDestination?.id == R.id.nav_ncd_faq }
        settle()
        val faq = main.findViewById<ExpandableListView>(R.id.faqListView)
        settle { faq.childCount == 2 }
        assertEquals(listOf("Who gets the discount?", "How is it counted?"), visibleTexts(faq))

        // Expanding group 0 adds its answer as a child row right after its question.
        faq.expandGroup(0)
        settle()
        assertEquals(listOf("Who gets the discount?", "Every insured without a claim.", "How is it counted?"), visibleTexts(faq))
        // Expanding group 1 collapses group 0, so only one answer shows at a time.
        faq.expandGroup(1)
        settle()
        assertFalse(faq.isGroupExpanded(0))
        assertEquals(listOf("Who gets the discount?", "How is it counted?", "By the years without a claim."), visibleTexts(faq))
    }
}
