package com.dradario.publicapp

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import backend.SaaedApi
import constants.PaymentStatus
import java.time.Duration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.settings.MPINActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils
import utils.PrefKeys

/** From the start, a signed-in user with the plus subscription opens Saaed from the bottom bar's plus item. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class SaaedTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        account = backend.register("1000000023", "Secret#23", "0502323232").also { it.mpin = "1357" }
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PrefKeys.LANGUAGE, "en")
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true)
            .putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, true)
            .putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun MainActivity.destination() = host().navController.currentDestination?.id

    /** The start with the MPIN, MainActivity, then the plus item, until the services are listed. */
    private fun openSaaed(): MainActivity {
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "1357".forEach { input.append(it.toString()) }
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_najm_plus
        settle { main.destination() == R.id.navigation_saaed_servicedetailsfragment && backend.received.any { it.first == "GetSaaedMasterDataLegacy" } }
        settle()
        return main
    }

    private fun dialogTexts(dialog: Dialog) = visibleTexts(dialog.window!!.decorView)

    /**
     * The towing screen, where the user gives the place and the vehicle, is not in the first commit:
     * here the request it makes is recorded on the stand-in, the Saaed configuration it keeps is
     * stored, and the quotations screen is opened for the request as it would open it.
     */
    private fun MainActivity.openQuotationsFor(request: SaaedApi.Request) {
        AppUtils.getPreferences(this).edit().putString(PrefKeys.SAAED_CONFIG, SAAED_CONFIG).putString(PrefKeys.APP_CONFIG, APP_CONFIG)
            .putInt(PrefKeys.SERVICE_TYPE, request.serviceType).commit()
        host().navController.navigate(R.id.navigation_saaed_quotation, bundleOf("requestNumber" to request.number))
        settle()
    }

    /** The quotations screen asks the backend once a minute. */
    private fun waitAMinute(done: () -> Boolean) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        settle(done)
        settle()
    }

    /** Picks the first quotation and confirms it, until the payment page is loaded. */
    private fun MainActivity.acceptFirstQuotation(): WebView {
        val list = findViewById<RecyclerView>(R.id.quotation_recycler_view)
        list.getChildAt(0).performClick()
        settle()
        acceptButton(ShadowDialog.getLatestDialog()).performClick()
        settle { destination() == R.id.navigation_saaed_payment }
        val web = findViewById<WebView>(R.id.web_view)
        settle { shadowOf(web).lastLoadedUrl != null }
        return web
    }

    private fun acceptButton(dialog: Dialog): Button {
        val found = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(found, "Accept", View.FIND_VIEWS_WITH_TEXT)
        return found.first { it is Button } as Button
    }

    /** What the payment page's button does: hands the payment's result to the app's "ok" interface. */
    private fun MainActivity.payOnThePage(web: WebView, reference: String, button: String) {
        val ok = shadowOf(web).getJavascriptInterface("ok")
        ok.javaClass.getMethod(button, String::class.java)
            .invoke(ok, """{"paymentMethod":"card","paymentReferenceId":"$reference"}""")
        settle { destination() == R.id.navigation_saaed_payment_success && backend.received.any { it.first == "UpdateRequestStatus" && it.second.optInt("statusId") > 1 } }
        settle()
    }

    private fun MainActivity.quotationRows(): List<List<String>> {
        val list = findViewById<RecyclerView>(R.id.quotation_recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    @Test
    fun aUserPicksAServiceGetsItsQuotationsPaysUnpaidAndSeesTheRequestInTheHistory() {
        val main = openSaaed()
        assertEquals(R.id.navigation_saaed_servicedetailsfragment, main.destination())
        val towing = main.findViewById<TextView>(R.id.towing_service)
        assertEquals("Vehicle Towing", towing.text.toString())
        assertEquals("Vehicle Assessment", main.findViewById<TextView>(R.id.assessment_service).text.toString())
        assertEquals(View.VISIBLE, towing.visibility)

        // Towing, its terms; the towing screen that follows is not in the first commit (see openQuotationsFor).
        towing.performClick()
        settle()
        val terms = dialogTexts(ShadowDialog.getLatestDialog())
        assertTrue(terms.toString(), "The towing is paid before the provider comes." in terms)
        ShadowDialog.getLatestDialog().dismiss()

        val request = backend.saaed.addRequest(account.nationalId, 1, 24.7 to 46.7, "Truck 4321")
        main.openQuotationsFor(request)
        waitAMinute { main.quotationRows().size == 2 }
        assertEquals(listOf(listOf("Riyadh Towing", "300.0"), listOf("Desert Road Help", "340.0")), main.quotationRows())

        val web = main.acceptFirstQuotation()
        assertEquals(PaymentStatus.RequestAccepted, request.status)
        assertEquals(300.0, request.amount, 0.0)
        val payment = backend.saaed.payments.payments.single()
        assertEquals(request.referenceNumber, payment.trackId)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("SaaedPaymentPage?reference=${payment.reference}"))

        main.payOnThePage(web, payment.reference, "performClick")
        assertTrue("The payment was not completed" in visibleTexts(main.findViewById(R.id.content_layout)))
        assertEquals(PaymentStatus.PaymentFailed, request.status)

        // back to the services, and the user's requests
        main.findViewById<Button>(R.id.btn_saaed_service).performClick()
        settle { main.destination() == R.id.navigation_saaed_servicedetailsfragment }
        main.findViewById<TextView>(R.id.track_request).performClick()
        settle { main.destination() == R.id.navigation_saaed_request_history && backend.received.any { it.first == "GetRequestHistory" } }
        settle()
        val history = main.findViewById<RecyclerView>(R.id.recycler_view)
        history.measure(0, 0)
        history.layout(0, 0, 1000, 2000)
        val row = visibleTexts(history.getChildAt(0))
        assertTrue(row.toString(), row.containsAll(listOf(request.number, "Vehicle Towing", "300.0", "Payment failed")))
        assertEquals(1, history.childCount)
    }

    @Test
    fun aPaymentTheServiceReportsPaidShowsTheSuccessScreen() {
        val main = openSaaed()
        val request = backend.saaed.addRequest(account.nationalId, 2, 21.5 to 39.2, "Car 2222")
        main.openQuotationsFor(request)
        waitAMinute { main.quotationRows().size == 2 }
        val web = main.acceptFirstQuotation()
        val payment = backend.saaed.payments.payments.single()
        backend.saaed.payments.markPaid(payment.reference)

        main.payOnThePage(web, payment.reference, "performClick")
        val texts = visibleTexts(main.findViewById(R.id.content_layout))
        assertTrue(texts.toString(), texts.containsAll(listOf("Your payment is done", payment.reference, request.number, "120.0 (incl. VAT)")))
        assertEquals(PaymentStatus.PaymentDone, request.status)
    }

    @Test
    fun aRequestWithoutALocationGetsNoQuotationAndIsCancelledWhenTheWaitIsOver() {
        val main = openSaaed()
        val request = backend.saaed.addRequest(account.nationalId, 1, null, "Car 1111")
        main.openQuotationsFor(request)
        waitAMinute { backend.received.any { it.first == "ValidateCountry" } }
        assertTrue("No service provider is available at the moment" in dialogTexts(ShadowDialog.getLatestDialog()))
        assertEquals(PaymentStatus.CanceledbyUser, request.status)
    }

    private companion object {
        /** The Saaed configuration: three minutes to accept, at most three quotations, one minute's wait. */
        const val SAAED_CONFIG = """{"Data":{"Items":[{"Key":"CustomerQuotationAcceptTimerMin","Value":"3"},""" +
            """{"Key":"NumberOfQuotationAllowAcceptLimit","Value":"3"},{"Key":"QuotationWaitingTimeMin","Value":"1"}]}}"""

        /** The app configuration's payment settings: the Saaed application, the payment service and its user, five minutes to pay. */
        const val APP_CONFIG = """{"Data":{"Settings":[{"Key":"SaaedApplicationId","Value":"7"},""" +
            """{"Key":"PaymentAppAPIURL","Value":"https://payments.example/api/"},{"Key":"PaymentApiUsername","Value":"saaed-app"},""" +
            """{"Key":"PaymentApiPassword","Value":"saaed-pass"},{"Key":"CustomerPaymentExpireTimeSec","Value":"300"}]}}"""
    }
}
