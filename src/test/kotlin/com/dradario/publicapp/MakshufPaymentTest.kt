/*
 * Drives a signed-in user from the MPIN entry through buying a Makshuf package, against
 * BackendStandIn, whose makshuf part holds the packages, payments, purchases and remaining
 * inquiries that the tests read back. signIn seeds an account, the preferences and two packages.
 * openCardForm walks to the card form with the second package chosen, typeCard fills and sends
 * that form, and pay goes on through the payment page's WebView to the result screen. Each test
 * then compares the screen's texts with what the backend recorded, so the backend is started
 * before and shut down after every test.
 */
package com.dradario.publicapp

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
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
import java.util.Calendar

/**
 * From the start, a signed-in user buys a Makshuf package: the packages, the card form, the payment
 * service's page and the result. The payment service's stand-in answers unpaid unless the test marks
 * the payment paid; only a paid one adds the package's inquiries.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MakshufPaymentTest {
    /**
     * One backend per test instance; JUnit builds a new instance for each test, so seeded packages
     * and payments do not carry over between tests.
     */
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // The MPIN is stored on the backend's account; openCardForm types the same "1470", so the
        // entry screen lets the user in.
        account = backend.register("1000000027", "Secret#27", "0502727272").also { it.mpin = "1470" }
        // commit() writes at once, so the signed-in state, the MPIN flag, English texts and the
        // encrypted session are stored before startApp reads them; the English setting is what
        // lets the asserted messages match.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true).putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.LANGUAGE, "en")
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        // Order matters: the package list shows Basic, then Plus, and openCardForm taps the second
        // row. Plus costs 200 and brings 12 inquiries, which the paid test expects as the
        // remaining count.
        backend.makshuf.packages += MakshufApi.Package(1, "Basic", "Basic", 100, 5, 30)
        backend.makshuf.packages += MakshufApi.Package(2, "Plus", "Plus", 200, 12, 60)
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /**
     * The main screen's navigation controller, used both to navigate and to check the current
     * destination.
     */
    private fun MainActivity.nav() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    private fun MainActivity.texts() = visibleTexts(findViewById(R.id.nav_host_fragment))

    private fun MainActivity.list(id: Int, rows: Int): RecyclerView {
        // Each check forces a measure and a 1000 by 2000 layout, so the RecyclerView binds its
        // rows without a real window. The view may not exist yet, hence the null-safe call and the
        // == true.
        settle { findViewById<RecyclerView>(id)?.run { measure(0, 0); layout(0, 0, 1000, 2000); childCount == rows } == true }
        return findViewById(id)
    }

    /** The start with the MPIN, the vehicle history dashboard (no inquiries left), its new package and the Plus package chosen. */
    private fun openCardForm(): MainActivity {
        // The account has an MPIN, so the app opens on MPINActivity; the PIN is then typed one
        // digit at a time.
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "1470".forEach { input.append(it.toString()) }
        // Robolectric records the activity the MPIN screen starts instead of launching it, so
        // MainActivity is built and set up from that recorded intent.
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        main.nav().navigate(R.id.nav_makshof, bundleOf(PrefKeys.DESCRIPTION_KEY to null))
        // No inquiries were seeded for this account, so the dashboard is ready once its count
        // reads "0".
        settle { main.findViewById<TextView>(R.id.remainingCountText)?.text == "0" }
        // The dashboard stores the VAT the package screen computes with once the configuration arrives.
        settle { AppUtils.getPreferences(main).getString(PrefKeys.VAT_PERCENTAGE, "") != "" }
        // The dashboard list must show three rows before its first row, which leads to the
        // new-package screen, is tapped.
        main.list(R.id.recyclerView, 3).getChildAt(0).tap()
        settle { main.nav().currentDestination?.id == R.id.nav_makshuf_new_package }
        // Row 1 is Plus, and the terms box is checked before continue moves on to the card
        // details.
        main.list(R.id.packagesRecyclerView, 2).getChildAt(1).tap()
        main.findViewById<CheckBox>(R.id.termsCheckBox).tap()
        main.findViewById<View>(R.id.continueButton).tap()
        settle { main.nav().currentDestination?.id == R.id.nav_makshuf_card_details }
        settle()
        return main
    }

    private fun MainActivity.typeCard(number: String, name: String) {
        findViewById<EditText>(R.id.cardNumber).setText(number)
        findViewById<EditText>(R.id.cardName).setText(name)
        findViewById<EditText>(R.id.expMonth).setText("08")
        // The expiry year is always two years after the current one, so the card is never expired,
        // whatever year the test runs in.
        findViewById<EditText>(R.id.expYear).setText((Calendar.getInstance().get(Calendar.YEAR) + 2).toString())
        findViewById<EditText>(R.id.cardCvv).setText("123")
        findViewById<View>(R.id.paymentButtonLayout).tap()
        settle()
    }

    /** Pays for the package on the payment service's page (marked paid first if [paid]), until the result is shown. */
    private fun MainActivity.pay(paid: Boolean): backend.MakshufPaymentStandIn.Payment {
        // A sixteen-digit number and a name of letters only pass the form's checks; the last test
        // shows that fewer digits, or a digit in the name, keep the form from sending.
        typeCard("4111 1111 1111 1111", "Sara Ahmed")
        settle { nav().currentDestination?.id == R.id.nav_makshuf_payment }
        val web = findViewById<WebView>(R.id.webView)
        settle { shadowOf(web).lastLoadedUrl != null }
        // single() also asserts that submitting the card created exactly one payment.
        val payment = backend.makshuf.payments.payments.single()
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("MakshufPaymentPage?reference=${payment.reference}"))
        // The track id is the Plus package's id. The amount is its price of 200 with the VAT the
        // dashboard stored added: 230.0, which holds only when that VAT comes to 15 percent.
        assertEquals("2" to "230.0", payment.trackId to payment.amount)
        // Marking comes before the Pay step, because the result follows the status the backend
        // gives after that step.
        if (paid) backend.makshuf.payments.markPaid(payment.reference)
        // What the page's Pay button does: hands the payment's reference to the app's "ok" interface.
        val ok = shadowOf(web).getJavascriptInterface("ok")
        // The interface object is reached only through the WebView shadow, so its
        // performClick(String) is looked up and called by reflection, with the JSON the page would
        // pass.
        ok.javaClass.getMethod("performClick", String::class.java).invoke(ok, """{"paymentMethod":"card","paymentReferenceId":"${payment.reference}"}""")
        // Waits for both the confirmation screen and the AddNewUserPackageDetails report, since
        // the tests read that report's IsSuccess.
        settle { nav().currentDestination?.id == R.id.nav_makshuf_payment_confirmation && backend.received.any { it.first == "AddNewUserPackageDetails" } }
        settle()
        return payment
    }

    @Test
    fun buyingAPackageGivesTheUnpaidResultAndNoInquiries() {
        val main = openCardForm()
        // The form shows the same VAT-inclusive amount that the payment later carries.
        assertEquals("230.0", main.findViewById<TextView>(R.id.payAmount).text.toString())
        main.pay(paid = false)

        assertTrue(main.texts().toString(), "The payment was not completed" in main.texts())
        assertEquals(View.GONE, main.findViewById<View>(R.id.successLayout).visibility)
        // The last report of the purchase carries IsSuccess false for the unpaid payment.
        assertFalse(backend.received.last { it.first == "AddNewUserPackageDetails" }.second.getBoolean("IsSuccess"))
        // No remaining count was ever stored for this account, so a missing entry counts as 0.
        assertEquals(0, backend.makshuf.remaining[account.nationalId] ?: 0)
        assertTrue(backend.makshuf.purchases.isEmpty())
    }

    @Test
    fun aPaymentTheTestMarksPaidBringsThePackagesInquiries() {
        val main = openCardForm()
        val payment = main.pay(paid = true)

        // The result screen shows the payment's tracking number along with the paid message.
        assertTrue(main.texts().toString(), main.texts().containsAll(listOf("Your package is paid", payment.trackingNumber)))
        // 12 is the Plus package's inquiry count, added to the account's earlier 0.
        assertEquals(12, backend.makshuf.remaining[account.nationalId])
        // The result's action button opens the purchase history, which must list exactly one
        // purchase.
        main.findViewById<View>(R.id.actionButton).tap()
        settle { main.nav().currentDestination?.id == R.id.nav_makshuf_purchase_history }
        main.list(R.id.recyclerView, 1)
        assertTrue(main.texts().toString(), main.texts().containsAll(listOf("Plus", payment.trackingNumber)))

        // Back on the dashboard, the count is read again and goes from 0 to 12.
        main.nav().popBackStack()
        settle { main.findViewById<TextView>(R.id.remainingCountText)?.text == "12" }
        assertEquals("12", main.findViewById<TextView>(R.id.remainingCountText).text.toString())
    }

    @Test
    fun theYearTypedBeforeTheMonthLeavesTheFormToPay() {
        val main = openCardForm()
        // typeCard later types the month "08" and overwrites this year with a later one; the form
        // still goes on to the payment page and the unpaid result.
        main.findViewById<EditText>(R.id.expYear).setText(Calendar.getInstance().get(Calendar.YEAR).toString())
        main.pay(paid = false)
        assertTrue(main.texts().toString(), "The payment was not completed" in main.texts())
    }

    @Test
    fun theCardFormRefusesANumberOrNameOfTheWrongForm() {
        val main = openCardForm()
        // Fifteen digits: the form shows a toast instead of moving on.
        main.typeCard("411111111111111", "Sara Ahmed")
        assertEquals("Please enter the 16-digit card number", ShadowToast.getTextOfLatestToast())

        // Sixteen digits this time, but the name holds a digit.
        main.typeCard("4111111111111111", "Sara 4")
        assertEquals("Please enter the name on the card", ShadowToast.getTextOfLatestToast())

        // Neither attempt left the card details or sent AuthenticatePayment, so both refusals
        // happen before the backend is called.
        assertEquals(R.id.nav_makshuf_card_details, main.nav().currentDestination?.id)
        assertFalse(backend.received.any { it.first == "AuthenticatePayment" })
    }
}
