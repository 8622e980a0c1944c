/*
 * Runs the Saaed flow in Robolectric against the backend. signIn registers an account with an MPIN
 * and stores the signed-in, MPIN-set and plus-subscribed flags along with an encrypted session, so
 * the app starts on the MPIN screen. openSaaed types the MPIN, builds MainActivity from the intent
 * that screen sends, and selects the plus item. The helpers then run in a set order:
 * openRequestScreen seeds the vehicles and accepts a card's terms, requestService sends the
 * request, waitAMinute lets the quotations' poll run, acceptFirstQuotation loads the payment page,
 * and payOnThePage answers it. Each test checks both the backend's stored request and what the
 * screens show.
 */
package com.dradario.publicapp

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.location.Location
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import backend.SaaedApi
import constants.PaymentStatus
import java.time.Duration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ecr.saaed.towing.SaaedTowingServiceFragment
import com.dradario.publicapp.reportaccident.SaudiGeocoder
import com.dradario.publicapp.ui.settings.MPINActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils
import utils.PrefKeys

/** Play services' fused location, which Robolectric lacks: the device's last fix, which it hands to the screen that asks, is in Riyadh. */
@Implements(className = "com.google.android.gms.internal.location.zzcg")
class RiyadhLastLocation {
    /**
     * Tasks.forResult returns a task that has already completed, so the screen's listener gets
     * this fix without waiting.
     */
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(Location("gps").apply { latitude = 24.7; longitude = 46.7 })
}

/**
 * From the start, a signed-in user with the plus subscription opens Saaed from the bottom bar's plus item, requests a
 * service for one of their vehicles where the device locates them, and follows the request to its payment, its
 * tracking and its cancelling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, RiyadhLastLocation::class, SaudiGeocoder::class])
class SaaedTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own backend.
     */
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // "1357" is the MPIN that openSaaed types.
        account = backend.register("1000000023", "Secret#23", "0502323232").also { it.mpin = "1357" }
        // These flags are what make startApp open the MPIN screen; the backend's session is stored
        // encrypted with AppUtils.encryptText.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PrefKeys.LANGUAGE, "en")
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true)
            .putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, true)
            .putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
        // Only fine location is granted; the fix itself comes from RiyadhLastLocation or from
        // requestService's callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Returns null while the nav controller has no destination.
     */
    private fun MainActivity.destination() = host().navController.currentDestination?.id

    /** The start with the MPIN, MainActivity, then the plus item, until the services are listed where the device is. */
    private fun openSaaed(): MainActivity {
        // The cast fails if the app starts on any screen other than the MPIN one.
        val entry = startApp() as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "1357".forEach { input.append(it.toString()) }
        // The MPIN screen starts MainActivity itself. The test waits for that intent and builds
        // the activity from it, so its extras carry over.
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()
        // Setting the selected item runs the bottom bar's listener, just as a tap would.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_najm_plus
        // Also waits for the towing card to be shown, so later taps land on a laid-out view.
        settle { main.destination() == R.id.navigation_saaed_servicedetailsfragment && backend.received.any { it.first == "GetSaaedMasterDataLegacy" }
            && main.findViewById<View>(R.id.towing_service).isShown }
        // The bare settle drains whatever is still queued after the condition turned true.
        settle()
        return main
    }

    /**
     * Reads the window's decor view, so the title, the message and the buttons are all included.
     */
    private fun dialogTexts(dialog: Dialog) = visibleTexts(dialog.window!!.decorView)

    /**
     * The account's vehicles as the backend holds them: a truck and a car. Then the service's card,
     * its terms accepted, until the towing screen lists the vehicles.
     */
    private fun MainActivity.openRequestScreen(card: Int) {
        // The vehicles are set before the card is tapped, and their order fixes the index
        // requestService picks: 0 is the truck, 1 is the Camry.
        backend.vehicles.vehicles[account.nationalId] = CopyOnWriteArrayList(listOf(
            JSONObject().put("Vehicleid", 1).put("PlateNo", "4321-A-B").put("Model", "Truck 2020"),
            JSONObject().put("Vehicleid", 2).put("PlateNo", "2222-D-R").put("Model", "Camry 2021")))
        findViewById<TextView>(card).tap()
        settle()
        // Tapping the card opens the terms dialog; its Accept button leads on to the towing
        // screen.
        acceptButton(ShadowDialog.getLatestDialog()).tap()
        // Waits until both vehicles are shown as radio buttons.
        settle { destination() == R.id.navigation_saaed_towing && findViewById<RadioGroup>(R.id.vehicle_group).childCount == 2 }
    }

    /** The place the device hands in, if any; the [vehicle]'s choice and the request, until the quotations screen asks for them. */
    private fun MainActivity.requestService(place: Pair<Double, Double>?, vehicle: Int): SaaedApi.Request {
        // The screen's private locationCallback is reached by reflection and given a single fix.
        // With null, nothing is delivered, and the third test expects the request to have no
        // location.
        place?.let { (lat, long) ->
            val screen = host().childFragmentManager.primaryNavigationFragment as SaaedTowingServiceFragment
            (SaaedTowingServiceFragment::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(screen) as LocationCallback)
                .onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = lat; longitude = long })))
        }
        findViewById<RadioGroup>(R.id.vehicle_group).getChildAt(vehicle).tap()
        findViewById<Button>(R.id.btn_request_service).tap()
        settle { destination() == R.id.navigation_saaed_quotation }
        settle()
        // The asserts read the request as the backend stored it from what the app sent.
        return backend.saaed.requests.last()
    }

    /** The quotations screen asks the backend once a minute. */
    private fun waitAMinute(done: () -> Boolean) {
        // Runs the main looper's delayed tasks up to 61 seconds ahead, just past the first poll;
        // done then waits for its outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        settle(done)
        settle()
    }

    /** Picks the first quotation and confirms it, until the payment page is loaded. */
    private fun MainActivity.acceptFirstQuotation(): WebView {
        val list = findViewById<RecyclerView>(R.id.quotation_recycler_view)
        list.getChildAt(0).tap()
        settle()
        acceptButton(ShadowDialog.getLatestDialog()).tap()
        settle { destination() == R.id.navigation_saaed_payment }
        val web = findViewById<WebView>(R.id.web_view)
        // Waits until the WebView records a URL; the first test checks that URL against the
        // payment's reference.
        settle { shadowOf(web).lastLoadedUrl != null }
        return web
    }

    /**
     * Matches any view in the dialog whose text contains the given words.
     */
    private fun dialogButton(dialog: Dialog, text: String) = buttonOf(dialog.window!!.decorView, text)

    private fun acceptButton(dialog: Dialog) = dialogButton(dialog, "Accept")

    /** What the payment page's button does: hands the payment's result to the app's "ok" interface. */
    private fun MainActivity.payOnThePage(web: WebView, reference: String, button: String) {
        // The page's JavaScript interface is registered as "ok". The method named by button is
        // looked up by reflection and called with the JSON the page would send.
        val ok = shadowOf(web).getJavascriptInterface("ok")
        ok.javaClass.getMethod(button, String::class.java)
            .invoke(ok, """{"paymentMethod":"card","paymentReferenceId":"$reference"}""")
        // Both paid and unpaid answers land on the success destination; the first test finds "The
        // payment was not completed" there.
        settle { destination() == R.id.navigation_saaed_payment_success && backend.received.any { it.first == "UpdateRequestStatus" && it.second.optInt("statusId") > 1 } }
        settle()
    }

    /**
     * Each row becomes the list of its visible texts, for example the company and then the price.
     */
    private fun MainActivity.quotationRows(): List<List<String>> =
        findViewById<RecyclerView>(R.id.quotation_recycler_view).rows().map { visibleTexts(it) }

    /** The history's rows, once it has asked the backend [asked] times. */
    private fun MainActivity.historyRows(asked: Int): List<View> {
        // The history asks the backend again each time it opens, so asked tells its visits apart:
        // 1, 2 and 3 in the first test.
        settle { destination() == R.id.navigation_saaed_request_history && backend.received.count { it.first == "GetRequestHistory" } >= asked }
        settle()
        return findViewById<RecyclerView>(R.id.recycler_view).rows()
    }

    private fun MainActivity.trackTexts(): List<String> {
        // A status text that is not empty shows the tracking screen has been filled in; the texts
        // are read from the request number's container.
        settle { destination() == R.id.navigation_saaed_track_vehicle && findViewById<TextView>(R.id.txt_status).text.isNotEmpty() }
        return visibleTexts(findViewById<TextView>(R.id.txt_request_number).parent as View)
    }

    @Test
    fun aUserRequestsTowingAcceptsAQuotationPaysUnpaidTracksAndCancelsTheRequest() {
        val main = openSaaed()
        assertEquals(R.id.navigation_saaed_servicedetailsfragment, main.destination())
        val towing = main.findViewById<TextView>(R.id.towing_service)
        assertEquals("Vehicle Towing", towing.text.toString())
        assertEquals("Vehicle Assessment", main.findViewById<TextView>(R.id.assessment_service).text.toString())
        // This first tap only reads the terms and dismisses them; openRequestScreen taps the card
        // again and accepts.
        towing.tap()
        settle()
        val terms = dialogTexts(ShadowDialog.getLatestDialog())
        assertTrue(terms.toString(), "The towing is paid before the provider comes." in terms)
        ShadowDialog.getLatestDialog().dismiss()

        // Towing, its terms accepted; the place the device gives and the truck: the request.
        main.openRequestScreen(R.id.towing_service)
        assertEquals(listOf("Truck 2020 4321-A-B", "Camry 2021 2222-D-R"),
            (0 until 2).map { (main.findViewById<RadioGroup>(R.id.vehicle_group).getChildAt(it) as TextView).text.toString() })
        // The truck, at index 0, with the fix 24.7, 46.7.
        val request = main.requestService(24.7 to 46.7, 0)
        assertEquals(1, request.serviceType)
        assertEquals(24.7 to 46.7, request.location)
        assertEquals("Truck 2020 4321-A-B", request.vehicle)

        // The quotations computed from it (a truck costs 100 more), the first accepted, the payment page answered unpaid.
        waitAMinute { main.quotationRows().size == 2 }
        assertEquals(listOf(listOf("Riyadh Towing", "300.0"), listOf("Desert Road Help", "340.0")), main.quotationRows())
        val web = main.acceptFirstQuotation()
        // Accepting marks the request as accepted and creates a single payment whose trackId is
        // the request's reference number.
        assertEquals(PaymentStatus.RequestAccepted, request.status)
        val payment = backend.saaed.payments.payments.single()
        assertEquals(request.referenceNumber, payment.trackId)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("SaaedPaymentPage?reference=${payment.reference}"))
        // The payment is never marked paid, so this answer leaves the request in PaymentFailed.
        main.payOnThePage(web, payment.reference, "performClick")
        assertTrue("The payment was not completed" in visibleTexts(main.findViewById(R.id.content_layout)))
        assertEquals(PaymentStatus.PaymentFailed, request.status)

        // Back to the services, the user's requests, and the request's tracking.
        main.findViewById<Button>(R.id.btn_saaed_service).tap()
        settle { main.destination() == R.id.navigation_saaed_servicedetailsfragment }
        main.findViewById<TextView>(R.id.track_request).tap()
        val row = main.historyRows(1).single()
        assertTrue(visibleTexts(row).toString(), visibleTexts(row).containsAll(listOf(request.number, "Vehicle Towing", "300.0", "Payment failed")))
        buttonOf(row, "Track the vehicle").tap()
        assertEquals(listOf("Track the vehicle", request.number, "Vehicle Towing", "Payment failed", "Provider: Riyadh Towing", "300.0"), main.trackTexts())

        // Back to the history: cancelling shows the charge (50 SAR and 15% VAT) and cancels for the reason chosen.
        main.onBackPressedDispatcher.onBackPressed()
        // Going back reopens the history, which makes its second request.
        val again = main.historyRows(2).single()
        buttonOf(again, "Cancel request").tap()
        settle()
        val cancel = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts(cancel).toString(), "Cancelling costs 57.50 SAR" in dialogTexts(cancel))
        // Tapping the reason both picks it and cancels; this reason is stored as 1.
        dialogButton(cancel, "I no longer need the service").tap()
        // The third history request, made after the cancel.
        val cancelled = main.historyRows(3).single()
        assertEquals(PaymentStatus.CanceledbyUser, request.status)
        assertEquals(1, request.cancelReason)
        assertTrue(visibleTexts(cancelled).toString(), "Cancelled" in visibleTexts(cancelled))
    }

    /**
     * findViewsWithText matches case-insensitively on text the view contains. The first Button
     * among the matches is returned, and first throws if there is none.
     */
    private fun buttonOf(row: View, text: String): Button {
        val found = ArrayList<View>()
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first { it is Button } as Button
    }

    @Test
    fun aPaymentTheServiceReportsPaidShowsTheSuccessScreenAndItsTracking() {
        val main = openSaaed()
        main.openRequestScreen(R.id.assessment_service)
        // The assessment card with the Camry, at index 1, and a fix in another city.
        val request = main.requestService(21.5 to 39.2, 1)
        assertEquals(2, request.serviceType)
        waitAMinute { main.quotationRows().size == 2 }
        val web = main.acceptFirstQuotation()
        val payment = backend.saaed.payments.payments.single()
        // Marking the payment paid before the page answers makes the same performClick lead to
        // PaymentDone.
        backend.saaed.payments.markPaid(payment.reference)

        main.payOnThePage(web, payment.reference, "performClick")
        val texts = visibleTexts(main.findViewById(R.id.content_layout))
        assertTrue(texts.toString(), texts.containsAll(listOf("Your payment is done", payment.reference, request.number, "120.0 (incl. VAT)")))
        assertEquals(PaymentStatus.PaymentDone, request.status)
        buttonOf(main.findViewById(R.id.content_layout), "Track the vehicle").tap()
        assertEquals(listOf("Track the vehicle", request.number, "Vehicle Assessment", "Paid", "Provider: Riyadh Towing", "120.0"), main.trackTexts())
    }

    @Test
    fun aRequestWithoutALocationGetsNoQuotationAndIsCancelledWhenTheWaitIsOver() {
        val main = openSaaed()
        main.openRequestScreen(R.id.towing_service)
        val request = main.requestService(null, 1)
        assertEquals(null, request.location)
        // With no location, no quotations come. The app's ValidateCountry call marks the point
        // where the wait is over and the no-provider dialog shows.
        waitAMinute { backend.received.any { it.first == "ValidateCountry" } }
        assertTrue("No service provider is available at the moment" in dialogTexts(ShadowDialog.getLatestDialog()))
        assertEquals(PaymentStatus.CanceledbyUser, request.status)
    }

    @Test
    fun aQuotationsConfirmationLeftOpenPastTheTimeToAcceptCloses() {
        val main = openSaaed()
        main.openRequestScreen(R.id.towing_service)
        main.requestService(24.7 to 46.7, 0)
        waitAMinute { main.quotationRows().size == 2 }
        main.findViewById<RecyclerView>(R.id.quotation_recycler_view).getChildAt(0).tap()
        settle()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)

        // Three minutes with the confirmation left open, well past the time allowed to accept; the
        // dialog must close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        settle()
        assertFalse(confirm.isShowing)
    }
}
