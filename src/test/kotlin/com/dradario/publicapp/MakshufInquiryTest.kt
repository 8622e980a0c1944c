/*
 * These tests run the vehicle history inquiries from the MPIN start against BackendStandIn's
 * makshuf data: vehicles by sequence number, the remaining inquiry count per national ID, requests
 * and purchases. signIn stores a signed-in state with an MPIN, seeds one vehicle with two
 * accidents and sets three remaining inquiries. openDashboard enters the MPIN, builds MainActivity
 * from the queued intent and navigates straight to the inquiry screen. openRow taps a list row and
 * waits for the expected destination. The tests go from a search to details, previous inquiries
 * and PDF reports, and check that other accounts' data is not shown.
 */
package com.dradario.publicapp

import android.Manifest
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
import rb.PDFView
import utils.AppUtils
import utils.PrefKeys

/**
 * From the start, a signed-in user's vehicle history inquiries (Makshuf): an inquiry by sequence number
 * and an accident's detailed result, then the previous inquiries, one's details and its PDF report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MakshufInquiryTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // The MPIN must match the digits openDashboard types.
        account = backend.register("1000000025", "Secret#25", "0502525252").also { it.mpin = "2468" }
        val app = RuntimeEnvironment.getApplication()
        // IS_LOGGED_IN, IS_MPIN_SET and the encrypted session make the app open at MPIN entry as a
        // signed-in user.
        AppUtils.getPreferences(app).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true).putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.LANGUAGE, "en")
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The first accident lists two damaged parts, each a name with its part number; the second
        // lists none.
        backend.makshuf.vehicles["123456789"] = MakshufApi.Vehicle("123456789", "Toyota", "Camry", "2019", 5, 2, listOf(
            MakshufApi.Accident(41, "RD-2021-0041", 7, "Riyadh", 1, "2021", listOf("Front bumper" to "52119-06", "Headlamp" to "81150-33")),
            MakshufApi.Accident(42, "RD-2022-0042", 8, "Jeddah", 2, "2022")))
        // Three inquiries are left; one search leaves 2, as the end of the first test checks.
        backend.makshuf.remaining[account.nationalId] = 3
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /**
     * nav() and texts() are looked up at each call, so they follow the current destination.
     */
    private fun MainActivity.nav() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    private fun MainActivity.texts() = visibleTexts(findViewById(R.id.nav_host_fragment))

    /** The start with the MPIN, then the e-services menu's vehicle history destination (item 11). */
    private fun openDashboard(): MainActivity {
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "2468".forEach { input.append(it.toString()) }
        // The condition is that any activity has been started; nextStartedActivity then takes its
        // intent.
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        main.nav().navigate(R.id.nav_makshof, bundleOf(PrefKeys.DESCRIPTION_KEY to null))
        // The screen has loaded once the remaining count reads "3".
        settle { main.findViewById<TextView>(R.id.remainingCountText)?.text == "3" }
        return main
    }

    private fun MainActivity.openRow(list: Int, row: Int, destination: Int) {
        // Laid out tall enough for every row, as a user would scroll to it.
        settle { findViewById<RecyclerView>(list)?.run { measure(0, 0); layout(0, 0, 1000, 2000); childCount > row } == true }
        findViewById<RecyclerView>(list).getChildAt(row).tap()
        settle { nav().currentDestination?.id == destination }
        // The extra settle() lets the new destination load its data.
        settle()
    }

    @Test
    fun anInquiryShowsAnAccidentsDamagedPartsAndIsListedWithItsDetailsAndReport() {
        val main = openDashboard()
        main.findViewById<EditText>(R.id.sequenceNumberEditText).setText("123456789")
        main.findViewById<View>(R.id.searchButton).tap()
        // A search by sequence number leads to the vehicle info destination.
        settle { main.nav().currentDestination?.id == R.id.nav_makshuf_vehicle_info }
        // Row 0 is the first accident, the one with the two damaged parts.
        main.openRow(R.id.rvAccidentHistory, 0, R.id.nav_makshuf_case_details)
        settle { main.findViewById<RecyclerView>(R.id.rvDamageParts)?.childCount == 2 }
        // The visible texts are passed as the failure message, so a failing check shows what was
        // on screen.
        assertTrue(main.texts().toString(), main.texts().containsAll(listOf("Front bumper", "52119-06", "Headlamp", "81150-33")))

        // popBackStack with inclusive = false returns to the inquiry screen and keeps it on the
        // stack.
        main.nav().popBackStack(R.id.nav_makshof, false)
        // R.id.recyclerView is the menu list here; row 1 leads to the previous inquiries, which
        // show in a list with the same ID.
        main.openRow(R.id.recyclerView, 1, R.id.nav_makshuf_previous_inquiries)
        settle { main.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 1 }
        // The search made exactly one request; its number and date must be listed.
        val request = backend.makshuf.requests.single()
        assertTrue(main.texts().toString(), main.texts().containsAll(listOf(request.number, "123456789", request.date.toString())))

        main.openRow(R.id.recyclerView, 0, R.id.nav_makshuf_previous_inquiry_details)
        settle { main.findViewById<View>(R.id.vehicleInfoLayout).visibility == View.VISIBLE }
        // The details show the sequence number with a leading space, the vehicle's data, the
        // accident count "2" and the last accident.
        assertTrue(main.texts().toString(), main.texts().containsAll(listOf(" 123456789", "Toyota", "Camry", "2019", "2", "RD-2022-0042", "Jeddah")))
        assertEquals(listOf("123456789", "5"), listOf(R.id.sequenceNumberText, R.id.seatNumberText).map { main.findViewById<TextView>(it).text.toString() })

        main.nav().popBackStack()
        settle { main.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 1 }
        main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.btnPdf).tap()
        settle { main.nav().currentDestination?.id == R.id.nav_makshuf_pdf_preview }
        val pdf = main.findViewById<PDFView>(R.id.pdfView)
        // The wait ends once the PDF view has loaded at least one page.
        settle { pdf.pageCount > 0 }
        assertEquals(1, pdf.pageCount)
        // ISO-8859-1 maps each byte to one character, so the file's text can be searched for the
        // first accident's line.
        assertTrue(pdf.file!!.readText(Charsets.ISO_8859_1).contains("Accident RD-2021-0041 in Riyadh, 2021"))
        assertEquals(" ${request.number}", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        // One search took one inquiry: 3 becomes 2.
        assertEquals(2, backend.makshuf.remaining[account.nationalId])
    }

    @Test
    fun noInquiriesNoDetailsAndAnotherAccountsRequestFindNoData() {
        val main = openDashboard()
        // Row 1 of the menu with no inquiry made shows the empty message.
        main.openRow(R.id.recyclerView, 1, R.id.nav_makshuf_previous_inquiries)
        settle { main.findViewById<TextView>(R.id.errorText)?.text == "No previous inquiries" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.errorText).visibility)

        // An accident of a vehicle this account never inquired about, and another account's request.
        main.nav().navigate(R.id.nav_makshuf_case_details, bundleOf("caseInfoId" to "41", "casePartyId" to "7", "partyNo" to "1"))
        settle { main.findViewById<TextView>(R.id.tvError)?.text == "Data not found" }
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutDetails).visibility)

        // A request made by another national ID must not show its details to this account.
        backend.makshuf.requests += MakshufApi.Request("MK-9001", "1000000099", "123456789", java.time.LocalDate.now())
        main.nav().navigate(R.id.nav_makshuf_previous_inquiry_details, bundleOf("requestNumber" to "MK-9001", "headerText" to "123456789"))
        settle { main.findViewById<TextView>(R.id.errorText)?.text == "Data not found" }
        assertEquals(View.GONE, main.findViewById<View>(R.id.vehicleInfoLayout).visibility)
    }

    @Test
    fun aPurchaseIsListedInThePurchaseHistoryWithItsInvoice() {
        // Of the two purchases only this account's is listed, so the list holds one row.
        backend.makshuf.purchases += MakshufApi.Purchase(7, account.nationalId, "Basic package", 5, 3, "TX-5501", java.time.LocalDate.now())
        backend.makshuf.purchases += MakshufApi.Purchase(8, "1000000099", "Other user's package", 5, 5, "TX-5502", java.time.LocalDate.now())
        val main = openDashboard()
        main.openRow(R.id.recyclerView, 2, R.id.nav_makshuf_purchase_history)
        settle { main.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 1 }
        assertTrue(main.texts().toString(), main.texts().containsAll(listOf("Basic package", "TX-5501")))

        // Tapping the purchase opens its invoice PDF, titled with its transaction number.
        main.openRow(R.id.recyclerView, 0, R.id.nav_makshuf_pdf_preview)
        val pdf = main.findViewById<PDFView>(R.id.pdfView)
        settle { pdf.pageCount > 0 }
        assertTrue(pdf.file!!.readText(Charsets.ISO_8859_1).contains("Invoice TX-5501"))
        assertEquals("TX-5501", main.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
