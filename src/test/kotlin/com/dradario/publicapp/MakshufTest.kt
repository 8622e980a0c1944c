/*
 * Drives a signed-in user from the MPIN entry to the Makshuf dashboard and its search, against
 * BackendStandIn's makshuf data. signIn seeds one known vehicle with a single accident and three
 * remaining inquiries. openDashboard enters the MPIN, builds MainActivity from the intent the
 * entry screen started and navigates to nav_makshof. search types a number and taps search, and
 * the tests then check the screen shown, plus the remaining count and inquiry record the backend
 * keeps.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.MakshufApi
import com.dradario.publicapp.ui.settings.MPINActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

/** From the start, a signed-in user with inquiries left: the vehicle history (Makshuf) dashboard (nav_makshof) and its search. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MakshufTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // openDashboard types this same MPIN; because the account has one set, the start opens
        // MPINActivity.
        account = backend.register("1000000024", "Secret#24", "0502424242").also { it.mpin = "1357" }
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true).putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.LANGUAGE, "en")
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        // The only vehicle the backend knows, with one accident; any other number finds nothing.
        backend.makshuf.vehicles["123456789"] = MakshufApi.Vehicle("123456789", "Toyota", "Camry", "2019", 5, 2,
            listOf(MakshufApi.Accident(41, "RD-2021-0041", 7, "Riyadh", 1, "2021")))
        // Three inquiries are left, and a found vehicle costs one; the dashboard shows "3" on
        // opening.
        backend.makshuf.remaining[account.nationalId] = 3
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun MainActivity.nav() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** The start with the MPIN, then the e-services menu's vehicle history destination: the dashboard with the inquiries left. */
    private fun openDashboard(): MainActivity {
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "1357".forEach { input.append(it.toString()) }
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        // Robolectric does not launch started activities, so MainActivity is built from the intent
        // the MPIN screen recorded.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        // The menu builds its vehicle history item but does not list it; its handler (item 11) navigates so.
        main.nav().navigate(R.id.nav_makshof, bundleOf(PrefKeys.DESCRIPTION_KEY to null))
        settle { main.nav().currentDestination?.id == R.id.nav_makshof }
        // The dashboard is ready only once the remaining count from the backend reads "3".
        settle { main.findViewById<TextView>(R.id.remainingCountText)?.text == "3" }
        return main
    }

    private fun MainActivity.search(number: String) {
        findViewById<EditText>(R.id.sequenceNumberEditText).setText(number)
        findViewById<View>(R.id.searchButton).tap()
    }

    @Test
    fun aHeldVehiclesSearchShowsItsInformationAndCostsOneInquiry() {
        val main = openDashboard()
        assertEquals("3", main.findViewById<TextView>(R.id.remainingCountText).text.toString())

        main.search("123456789")
        settle { main.nav().currentDestination?.id == R.id.nav_makshuf_vehicle_info }
        settle { main.findViewById<RecyclerView>(R.id.rvAccidentHistory)?.childCount == 1 }
        val texts = visibleTexts(main.findViewById(R.id.nav_host_fragment))
        // The number appears twice, once with a leading space, along with the model, the year, and
        // the accident's reference and place.
        assertTrue(texts.toString(), texts.containsAll(listOf(" 123456789", "123456789", "Camry", "2019", "5", "1", "2", "RD-2021-0041", "Riyadh")))
        // One inquiry is spent, so 3 becomes 2, and the searched number is recorded under the
        // user's national id.
        assertEquals(2, backend.makshuf.remaining[account.nationalId])
        assertEquals(listOf("123456789"), backend.makshuf.inquiries[account.nationalId])
    }

    @Test
    fun anUnknownNumberFindsNoDataAndCostsNoInquiry() {
        val main = openDashboard()

        main.search("987654321")
        settle { ShadowToast.getTextOfLatestToast() == "Data not found" }
        assertEquals("Data not found", ShadowToast.getTextOfLatestToast())
        // The unknown number leaves the user on the dashboard, spends no inquiry and clears the
        // field.
        assertEquals(R.id.nav_makshof, main.nav().currentDestination?.id)
        assertEquals(3, backend.makshuf.remaining[account.nationalId])
        assertEquals("", main.findViewById<EditText>(R.id.sequenceNumberEditText).text.toString())
    }
}
