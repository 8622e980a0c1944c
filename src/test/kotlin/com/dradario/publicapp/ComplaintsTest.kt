package com.dradario.publicapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

/** A signed-in user files complaints and suggestions from the e-services menu and sees them among the submitted ones. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ComplaintsTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity
    private val prefs get() = AppUtils.getPreferences(RuntimeEnvironment.getApplication())
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * Re-evaluated on every use, so after navigation it gives the new destination's fragment; the
     * !! fails if no fragment is primary.
     */
    private val screen get() = host.childFragmentManager.primaryNavigationFragment!!
    /**
     * 76 characters repeated twice, 152 in all, long enough to pass the description length check
     * that 139 characters fails.
     */
    private val longText = "The surveyor came two hours late and the report was not ready when he left. ".repeat(2)

    @Before
    fun start() {
        backend.start()
        // The MPIN set here is the one openComplaints types.
        account = backend.register("1000000001", "Secret#1", "0501234567").apply { mpin = "2468"; privacyAccepted = true }
        // The session is stored encrypted with the app's own encryptText, in the same form the app
        // stores it.
        prefs.edit().putString(PrefKeys.LANGUAGE, "en")
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account)))
            .putString(PrefKeys.PREF_ECR_NationId, account.nationalId).putString(PrefKeys.PREF_MOBILE, account.mobileNumber).commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** From the start with the MPIN to the e-services menu, then its complaints item. */
    private fun openComplaints() {
        val entry = startApp(signedIn = true) as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "2468".forEach { input.append(it.toString()) }
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line can take it to build MainActivity.
        settle { shadowOf(entry).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle { backend.received.any { it.first == "GetApplicationDescriptions" } }
        settle()
        menuItem(R.string.title_complaint_suggestion)
    }

    private fun menuItem(title: Int) {
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        // Picks the services row whose visible texts include the item's title, wherever that row
        // sits.
        rows(main.findViewById(R.id.rv_services)).first { main.getString(title) in visibleTexts(it) }.tap()
        settle()
    }

    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView only creates its children once measured and laid out; the 5000-pixel
        // height leaves room for every row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun tile(position: Int) {
        // The tests use tile 0 for the new-complaint form and tile 1 for the list of submitted
        // tickets.
        rows(screen.requireView().findViewById(R.id.rv_dashboard_tiles))[position].tap()
        settle()
    }

    private fun choose(field: Int, label: String) {
        screen.requireView().findViewById<View>(field).tap()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Clicks the dialog item whose text is exactly the label.
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.indexOfFirst { it.toString() == label })
        settle()
    }

    /** The new complaint form filled in: request and service type, email and description. */
    private fun fill(category: String?, service: String?, email: String, text: String) {
        tile(0)
        settle { backend.received.any { it.first == "GetLookupData" } }
        settle()
        // A null category or service leaves that field unchosen, which the refusal test relies on.
        category?.let { choose(R.id.category_field, it) }
        service?.let { choose(R.id.sub_category_field, it) }
        // The email goes into the field whose id is mobile_number.
        screen.requireView().findViewById<EditText>(R.id.mobile_number).setText(email)
        screen.requireView().findViewById<EditText>(R.id.description_field).setText(text)
        screen.requireView().findViewById<View>(R.id.send_button).tap()
        settle()
    }

    /** Closes the ticket's result, which goes back to the e-services menu. */
    private fun closeResult(): String {
        // The result dialog is found by its "dialog" tag once it appears, and its ticket number is
        // read before OK dismisses it.
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        val number = dialog.requireView().findViewById<TextView>(R.id.ticket_number).text.toString()
        dialog.requireView().findViewById<View>(R.id.ok_button).tap()
        settle()
        return number
    }

    @Test
    fun aComplaintAndASuggestionFiledAreStoredAsTicketsAndListedAsSubmitted() {
        openComplaints()
        assertEquals(R.id.nav_complaint_suggestion, host.navController.currentDestination?.id)
        fill("Complaint", "Accident report", "user@example.com", longText)
        assertEquals("TKT-00001", closeResult())
        assertEquals(R.id.nav_eservicedetailsfragment, host.navController.currentDestination?.id)

        menuItem(R.string.title_complaint_suggestion)
        // The second description is uppercased so the two stored descriptions can be told apart.
        fill("Suggestion", "The app", "user@example.com", longText.uppercase())
        assertEquals("TKT-00002", closeResult())

        val complaint = backend.tickets.ticketsOf(account.nationalId)
        assertEquals(listOf("Complaint", "Suggestion"), complaint.map { it.category })
        // The first ticket keeps its description exactly as typed.
        assertEquals(longText, complaint[0].description)
        val sent = backend.complaints.registered.getValue("TKT-00001")
        assertEquals(listOf("user@example.com", account.nationalId, "11", "101"),
            listOf("Email", "NationalId", "ServiceCategoryID", "CauseCategoryID").map { sent.getString(it) })

        menuItem(R.string.title_complaint_suggestion)
        tile(1)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.complaints_recycler_view)
        settle { list.adapter!!.itemCount == 2 }
        // The submitted list shows the newer ticket first; each row has its number, category and
        // status.
        assertEquals(listOf(listOf("TKT-00002", "Suggestion", "Open"), listOf("TKT-00001", "Complaint", "Open")),
            rows(list).map(::visibleTexts))
    }

    @Test
    fun theFormRefusesAMissingTypeEmailOrDescriptionAndAShortDescription() {
        openComplaints()
        // With both types unchosen, the request-type message comes first.
        fill(null, null, "user@example.com", longText)
        assertEquals(main.getString(R.string.new_complain_request_type), ShadowToast.getTextOfLatestToast())
        choose(R.id.category_field, "Complaint")
        val view = screen.requireView()
        // Send is tapped again with the service type still empty, which gives the service-type
        // message.
        view.findViewById<View>(R.id.send_button).tap()
        assertEquals(main.getString(R.string.new_complain_service_type), ShadowToast.getTextOfLatestToast())

        choose(R.id.sub_category_field, "Accident report")
        // Each triple holds an email, a description and the expected message, checked in order: an
        // empty email, an email without a domain, a blank description, and a 139-character
        // description that is too short.
        val checks = listOf(
            Triple("", longText, R.string.add_ticker_enter_email_address),
            Triple("user@", longText, R.string.add_ticker_enter_valid_email_address),
            Triple("user@example.com", "  ", R.string.validation_comment_field),
            Triple("user@example.com", "x".repeat(139), R.string.description_validation))
        for ((email, text, message) in checks) {
            view.findViewById<EditText>(R.id.mobile_number).setText(email)
            view.findViewById<EditText>(R.id.description_field).setText(text)
            view.findViewById<View>(R.id.send_button).tap()
            assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast())
        }
        settle()
        assertTrue(backend.received.none { it.first == "RegisterComplaint" })
    }

    @Test
    fun anotherRequestTypeClearsTheServiceTypeChosen() {
        openComplaints()
        // The empty description makes the send fail, so the form stays open with both choices
        // made.
        fill("Complaint", "Accident report", "user@example.com", "")
        choose(R.id.category_field, "Suggestion")
        val view = screen.requireView()
        // Choosing another request type empties the service type field.
        assertEquals("", view.findViewById<TextView>(R.id.sub_category_field).text.toString())
        // A sub-category list is fetched for each category chosen, in the order chosen.
        assertEquals(listOf("Complaint", "Suggestion"),
            backend.received.filter { it.first == "GetSubCategoryList" }.map { it.second.getString("CategoryName") })
        view.findViewById<EditText>(R.id.description_field).setText(longText)
        view.findViewById<View>(R.id.send_button).tap()
        // With the service type cleared, send is refused again even though the description is now
        // valid.
        assertEquals(main.getString(R.string.new_complain_service_type), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRestrictedAccountIsShownItsStoredMessageInsteadOfTheComplaints() {
        // With the restricted flag and the English message stored, the complaints item shows that
        // message instead of opening the form.
        prefs.edit().putBoolean(PrefKeys.IS_SERVICE_RESTRICTED, true)
            .putString(PrefKeys.SERVICE_RESTRICTED_MESSAGE_EN, "Your services are on hold").commit()
        openComplaints()
        assertEquals(R.id.nav_eservicedetailsfragment, host.navController.currentDestination?.id)
        assertEquals("Your services are on hold", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
