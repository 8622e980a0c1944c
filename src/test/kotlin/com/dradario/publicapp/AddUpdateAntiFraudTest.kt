/*
 * Robolectric end-to-end tests that drive MainActivity through the add/update request and
 * anti-fraud report flows against an in-process backend, then check both the UI and what the
 * backend recorded. start seeds one registered account and one case; a helper then signs in and
 * navigates to the form. Small helpers tap, type, pick dialog items and read toasts, while settle
 * pumps the app, either once or until a condition holds. Assertions act on the current navigation
 * destination through the screen property.
 */
package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.AddUpdateApi
import backend.BackendStandIn
import com.dradario.publicapp.service.UploadImageService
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys
import java.io.File

/**
 * A user signs in from the e-services menu's add/update item and files a request for one of their cases, with the name,
 * email and mobile number the sign-in stored; a user who taps the anti-fraud banner signs in and reports a fraud.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class AddUpdateAntiFraudTest {
    /**
     * A new backend for each test, since JUnit creates a new instance of the class for every test
     * method.
     */
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity
    /**
     * Read again on every access, so start and the running app use the same preferences.
     */
    private val prefs get() = AppUtils.getPreferences(RuntimeEnvironment.getApplication())
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * The current destination's view, evaluated again on each access, so it follows navigation.
     * The !! fails the test when no fragment is primary.
     */
    private val screen get() = host.childFragmentManager.primaryNavigationFragment!!.requireView()
    /**
     * Used whole wherever a valid description is needed; the validation test cuts it to 49
     * characters to get the too-short error.
     */
    private val reason = "The other party's mobile number in the report is wrong and must be corrected."

    @Before
    fun start() {
        backend.start()
        // The account is given an MPIN, accepted privacy terms and an English name; the form later
        // fills in the name from the sign-in.
        account = backend.register("1000000001", "Secret#1", "0501234567").apply { mpin = "2468"; privacyAccepted = true; englishName = "Sara Ali" }
        backend.profileApi.profile(account).email = "user@example.com"
        // The case number added here is the one the form's accident-number list offers.
        backend.addUpdate.cases += AddUpdateApi.Case(account.nationalId, "RA00000042")
        // commit writes the language synchronously, before the app is started.
        prefs.edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * From the start, signed out: the e-services menu's add/update item asks to sign in, which leads to the add/update
     * service; then its first tile (adding). The form fills in the user from what the sign-in stored.
     */
    private fun openAddRequest() {
        main = startApp() as MainActivity
        // Waits for the startup request, then settles once more so the UI work that follows it
        // finishes.
        settle { backend.received.any { it.first == "GetApplicationDescriptions" } }
        settle()
        menuItem(R.string.add_update_service)
        settle { screen.findViewById<View>(R.id.tv_user_name) != null }
        type(R.id.tv_user_name, account.nationalId)
        type(R.id.tv_password, "Secret#1")
        screen.findViewById<View>(R.id.tv_submit).tap()
        // The sign-in shows a dialog, which is dismissed before the navigation is checked.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        settle { host.navController.currentDestination?.id == R.id.addingUpdateFragment }
        settle()
        // Taps the first dashboard tile. The id-type and sub-category requests must arrive before
        // any field can be chosen.
        rows(screen.findViewById(R.id.rv_dashboard))[0].tap()
        settle { backend.received.any { it.first == "GetIdTypes" } && backend.received.any { it.first == "GetObjectionSubCategories" } }
        settle()
    }

    private fun menuItem(title: Int) {
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        // first throws when no row shows the title, which fails the test.
        rows(main.findViewById(R.id.rv_services)).first { main.getString(title) in visibleTexts(it) }.tap()
        settle()
    }

    private fun rows(list: RecyclerView): List<View> {
        // Measuring and laying the list out in a fixed 1000x5000 box makes RecyclerView create its
        // child rows. Only rows that fit in that box are returned.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun choose(field: Int, label: String) {
        screen.findViewById<View>(field).tap()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Clicks the list dialog's item whose text equals label.
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.indexOfFirst { it.toString() == label })
        settle()
    }

    /** The add-attachment button, then the picker's answer: a photo from the device's gallery. */
    private fun attachPhoto(name: String) {
        // Both media permissions are granted, so whichever one the app checks on the running SDK
        // passes. A 40x30 PNG is written to the cache directory to serve as the picked photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, name)
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen.findViewById<View>(R.id.add_attachment_button).tap()
        // Started activities are drained in order until the chooser appears, and earlier ones are
        // skipped. generateSequence stops at null, so first throws if no chooser was started.
        val picker = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_CHOOSER }
        // Delivers the file's Uri as the chooser's OK result, as a gallery pick would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        settle()
    }

    private fun type(field: Int, text: String) = screen.findViewById<EditText>(field).setText(text)

    /**
     * Returns the newest toast's text, which is an older one if this tap showed no toast.
     */
    private fun send(button: Int): String? {
        screen.findViewById<View>(button).tap()
        settle()
        return ShadowToast.getTextOfLatestToast()
    }

    /** The ticket's number the result shows (the add/update form shows it over the form, the fraud form over the app). */
    private fun resultNumber(): String {
        // Looks in the nav host's child fragment manager first, then in the activity's, because
        // the two forms attach their result dialog to different managers.
        val result = { (host.childFragmentManager.findFragmentByTag("dialog") ?: main.supportFragmentManager.findFragmentByTag("dialog")) }
        settle { result() != null }
        val dialog = result() as DialogFragment
        val number = dialog.requireView().findViewById<TextView>(R.id.ticket_number).text.toString()
        // Closing the dialog with OK leaves the form screen for the later steps.
        dialog.requireView().findViewById<View>(R.id.ok_button).tap()
        settle()
        return number
    }

    @Test
    fun anAddRequestForACaseIsFiledAsATicketAndListedAmongTheUsersTickets() {
        openAddRequest()
        assertEquals(R.id.nav_add_update_request, host.navController.currentDestination?.id)
        choose(R.id.sub_category_field, "Add a mobile number")
        choose(R.id.accident_number_field, "RA00000042")
        choose(R.id.cities_field, "Riyadh")
        type(R.id.new_mobile_field, "0559998888")
        type(R.id.description_field, reason)
        screen.findViewById<CheckBox>(R.id.acknowledge_check_box).isChecked = true
        screen.findViewById<View>(R.id.submit_button).tap()
        assertEquals("TKT-00001", resultNumber())

        // getValue throws if TKT-00001 was not registered. The expected values pair up with the
        // request keys in order: NewMobileNo is the typed number and MobileNo is the account's own
        // number.
        val sent = backend.addUpdate.registered.getValue("TKT-00001")
        assertEquals(listOf("Adding", "AD-MOB", "RA00000042", "0559998888", "0501234567", "1", "3"),
            listOf("TicketCategory", "TicketSubCategory", "CaseNumber", "NewMobileNo", "MobileNo", "TicketCity", "IdentityTypeId")
                .map { sent.getString(it) })
        assertEquals(reason, sent.getString("TicketDescription"))
        // The name and email the sign-in stored are the ones sent with the request.
        assertEquals(listOf("Sara Ali", "user@example.com"), listOf("CustomerName", "Email").map { sent.getString(it) })

        // Back to the menu, as the user goes.
        repeat(3) {
            // At most three back presses, each made only while not yet on the e-services details
            // destination, so arriving early stops the presses.
            if (host.navController.currentDestination?.id != R.id.nav_eservicedetailsfragment) {
                main.onBackPressedDispatcher.onBackPressed()
                settle()
            }
        }
        menuItem(R.string.inquire_about_request)
        val tickets = screen.findViewById<RecyclerView>(R.id.cases_recycler_view)
        // Waits until the inquiry list holds exactly the ticket filed above, then compares the
        // first two texts of its row.
        settle { tickets.adapter?.itemCount == 1 }
        assertEquals(listOf("TKT-00001", "Add a mobile number"), visibleTexts(rows(tickets).single()).take(2))
    }

    @Test
    fun theAccidentPhotosOfARequestReachTheStandInWithItsTicket() {
        openAddRequest()
        choose(R.id.sub_category_field, "Add accident photos")
        choose(R.id.accident_number_field, "RA00000042")
        choose(R.id.cities_field, "Riyadh")
        type(R.id.description_field, reason)
        attachPhoto("damage.png")
        screen.findViewById<CheckBox>(R.id.acknowledge_check_box).isChecked = true
        screen.findViewById<View>(R.id.submit_button).tap()
        assertEquals("TKT-00001", resultNumber())

        // The upload service, as JobIntentService hands it its work, sends the photo with the new ticket.
        val service = Robolectric.buildService(UploadImageService::class.java).create().get()
        // onHandleWork is not public, so it is called by reflection on a service built by
        // Robolectric, running the upload synchronously on the test thread.
        UploadImageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(main, UploadImageService::class.java))
        val ticket = backend.tickets.ticketsOf(account.nationalId).single()
        settle { backend.tickets.inquiries.any { it.ticket == ticket } }
        // The one uploaded file name must end in _DocumentId_, then digits, then .jpg, even though
        // a PNG was picked.
        assertTrue(backend.tickets.inquiries.single { it.ticket == ticket }.files.single().matches(Regex(".*_DocumentId_\\d+\\.jpg")))
    }

    @Test
    fun theAddFormRefusesEachMissingFieldInTurnAndAReasonUnderFiftyCharacters() {
        openAddRequest()
        // The acknowledgement is checked first, so each submit reaches the field checks. These
        // fail in form order, one error per tap.
        screen.findViewById<CheckBox>(R.id.acknowledge_check_box).isChecked = true
        assertEquals(main.getString(R.string.err_ticket_subcat), send(R.id.submit_button))
        choose(R.id.sub_category_field, "Add a mobile number")
        assertEquals(main.getString(R.string.err_accident_number), send(R.id.submit_button))
        choose(R.id.accident_number_field, "RA00000042")
        assertEquals(main.getString(R.string.err_city), send(R.id.submit_button))
        choose(R.id.cities_field, "Riyadh")
        assertEquals(main.getString(R.string.err_new_mobile_number), send(R.id.submit_button))
        type(R.id.new_mobile_field, "0501234567")
        // A new number equal to the account's own mobile number is refused.
        assertEquals(main.getString(R.string.err_same_mobile_number), send(R.id.submit_button))
        type(R.id.new_mobile_field, "0559998888")
        assertEquals(main.getString(R.string.err_reason), send(R.id.submit_button))
        type(R.id.description_field, reason.take(49))
        assertEquals(main.getString(R.string.err_valid_reason), send(R.id.submit_button))

        // A request for a document needs the document.
        choose(R.id.sub_category_field, "Add the driving licence")
        type(R.id.description_field, reason)
        // A sub-category that names a document needs an attachment. None of the refused submits
        // sent an AddTicket request.
        assertEquals(main.getString(R.string.attach_document), send(R.id.submit_button))
        assertTrue(backend.received.none { it.first == "AddTicket" })
    }

    /** Signed out, the home banner of the anti-fraud service: the sign-in, then the report form. */
    private fun openAntiFraud() {
        // For this flow the account has not accepted privacy terms. After the sign-in, the test
        // taps OK in the dialog fragment and then dismisses the plain dialog that follows.
        account.privacyAccepted = false
        main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetBannerMasterData" } }
        settle()
        // The second banner (action 7), as the pager lays out its pages.
        main.findViewById<ViewGroup>(R.id.eservice_banners).getChildAt(1).findViewById<View>(R.id.iv_banner).tap()
        settle()
        type(R.id.tv_user_name, account.nationalId)
        type(R.id.tv_password, "Secret#1")
        screen.findViewById<View>(R.id.tv_submit).tap()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_message_ok).tap()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // The form's sub-category request must arrive before a kind can be chosen.
        settle { backend.received.any { it.first == "GetTicketSubCategories" } }
        settle()
    }

    @Test
    fun aFraudReportedAfterTheSignInIsStoredWithWhatTheFormSent() {
        openAntiFraud()
        assertEquals(R.id.nav_anti_FraudFragment, host.navController.currentDestination?.id)
        choose(R.id.j0, "I witnessed it")
        type(R.id.M, "A tow truck driver asked both parties to report a different accident.")
        // settle lets the typed text reach the form before the send tap.
        settle()
        screen.findViewById<View>(R.id.S).tap()
        assertEquals("TKT-00001", resultNumber())

        // Checks the sub-category code, the service category, the national id and the exact
        // description the form sent.
        val sent = backend.antiFraud.reports.getValue("TKT-00001")
        assertEquals(listOf("AFWIT", "AF", account.nationalId, "A tow truck driver asked both parties to report a different accident."),
            listOf("TicketSubCategory", "ServiceCategoryID", "NationalId", "TicketDescription").map { sent.getString(it) })
        // The report is also listed as this user's only ticket, under the category Anti-fraud.
        assertEquals("Anti-fraud", backend.tickets.ticketsOf(account.nationalId).single().category)
    }

    @Test
    fun theFraudFormAsksForTheKindFirstAndSendsOnlyWithItsDetails() {
        openAntiFraud()
        // Sending before a kind is chosen gives the request-type error.
        assertEquals(main.getString(R.string.new_complain_request_type), send(R.id.S))
        choose(R.id.j0, "A complaint about an employee")
        // isEnabled turns from false to true only once details are typed and settled. No
        // RegisterAntiFraud request is sent at any point.
        assertFalse(screen.findViewById<View>(R.id.S).isEnabled)
        type(R.id.M, "The employee asked for money.")
        settle()
        assertTrue(screen.findViewById<View>(R.id.S).isEnabled)
        assertTrue(backend.received.none { it.first == "RegisterAntiFraud" })
    }
}
