/*
 * These tests drive the inquiry screens end to end under Robolectric against BackendStandIn, which
 * records each request in backend.received and keeps tickets and inquiries in backend.tickets.
 * Before each test, start() registers an account with an MPIN and writes the language, the
 * encrypted session and the national ID, so the app opens at MPIN entry. openInquiries then types
 * the MPIN, builds MainActivity from the intent MPINActivity queued, and taps the menu's inquiry
 * row. Each test seeds tickets first, then checks the screen and what the backend received. The
 * getters resolve views freshly at every call.
 */
package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.ui.inquireabout.UploadInquireDocumentFragment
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
import java.io.File

/** A signed-in user opens the inquiries from the e-services menu and sends a document to one of their tickets. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class InquireTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own backend,
     * started in start() and shut down in stop().
     */
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity
    private val prefs get() = AppUtils.getPreferences(RuntimeEnvironment.getApplication())
    /**
     * host and screen are getters, not stored values, so after a navigation they return the
     * current destination rather than the fragment that was showing earlier; screen throws if the
     * host has no primary fragment.
     */
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val screen get() = host.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun start() {
        backend.start()
        // The MPIN must match the four digits openInquiries types; with privacy already accepted,
        // sign-in needs no privacy step.
        account = backend.register("1000000001", "Secret#1", "0501234567").apply { mpin = "2468"; privacyAccepted = true }
        // The session is stored encrypted with AppUtils.encryptText, the way LoginTest shows the
        // app storing it after sign-in, and commit() writes synchronously so the values are in
        // place before the app starts.
        prefs.edit().putString(PrefKeys.LANGUAGE, "en")
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account)))
            .putString(PrefKeys.PREF_ECR_NationId, account.nationalId).commit()
        // Granting the media and storage permissions up front means the file pick in pick() does
        // not wait on a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** From the start with the MPIN to the e-services menu, then its "Inquire about a request" item. */
    private fun openInquiries() {
        // With signedIn = true the app is expected to open at MPIN entry; the cast fails the test
        // if it opens anywhere else.
        val entry = startApp(signedIn = true) as MPINActivity
        val input = entry.findViewById<EditText>(R.id.text_input_mpin)
        "2468".forEach { input.append(it.toString()) }
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line can still take it.
        settle { shadowOf(entry).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        // Robolectric does not launch a started activity on its own, so MainActivity is built from
        // the captured intent and taken through setup().
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        // The menu is read only after the GetApplicationDescriptions request is recorded; the
        // plain settle() after it lets the reply reach the list.
        settle { backend.received.any { it.first == "GetApplicationDescriptions" } }
        settle()
        val services = main.findViewById<RecyclerView>(R.id.rv_services)
        // first() throws NoSuchElementException if no row shows the inquire label, which fails the
        // test at this point.
        rows(services).first { main.getString(R.string.inquire_about_request) in visibleTexts(it) }.tap()
        settle()
    }

    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView attaches child views only once it is laid out; the 1000 by 5000 box gives
        // room for every row these tests load, and childCount counts only attached rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun tickets() = rows(screen.requireView().findViewById(R.id.cases_recycler_view))

    private fun pick(fragment: UploadInquireDocumentFragment, name: String): File {
        // Both tests write the same content here, so scan.pdf and notes.txt differ only in their
        // names.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText("%PDF-1.4 scan") }
        // The add button is tapped first; no picker runs in a test, so the picked file is then
        // handed straight to onActivityResult with request code 101.
        fragment.requireView().findViewById<View>(R.id.add_file_button).tap()
        fragment.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return file
    }

    @Test
    fun aDocumentSentToATicketIsStoredUnderItAndAnsweredWithTheTicket() {
        // The ticket is added before the app opens, so the first list load includes it as
        // TKT-00001.
        val ticket = backend.tickets.addTicket(account.nationalId, "Complaint", "Late survey", "The surveyor came late")
        openInquiries()
        assertEquals(R.id.nav_inquire_about, host.navController.currentDestination?.id)
        // The row shows the ticket number, the title ("Late survey", the third argument, not the
        // type), the status and the date.
        assertEquals(listOf("TKT-00001", "Late survey", "Open", "2026-12-15"), visibleTexts(tickets().single()))

        tickets().single().tap()
        settle()
        val upload = screen as UploadInquireDocumentFragment
        pick(upload, "scan.pdf")
        // The single file row shows the picked name and the remove label.
        assertEquals(listOf("scan.pdf", main.getString(R.string.inquire_remove_file)),
            rows(upload.requireView().findViewById(R.id.files_recycler_view)).flatMap(::visibleTexts))
        upload.requireView().findViewById<View>(R.id.submit_button).tap()
        // The submit is finished once the confirmation dialog with tag "dialog" is in the
        // activity's fragment manager.
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }

        val inquiry = backend.tickets.inquiries.single()
        assertEquals(ticket, inquiry.ticket)
        // The stored name has "_DocumentId_0" inserted before the extension: scan.pdf becomes
        // scan_DocumentId_0.pdf.
        assertEquals(listOf("scan_DocumentId_0.pdf"), inquiry.files)
        assertEquals(account.nationalId, inquiry.nationalId)
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertEquals("TKT-00001", dialog.requireView().findViewById<TextView>(R.id.ticket_number).text.toString())
    }

    @Test
    fun noFileIsSentWithoutADocumentAndAnUnsupportedFileIsNotTaken() {
        backend.tickets.addTicket(account.nationalId, "Complaint", "Late survey", "The surveyor came late")
        openInquiries()
        tickets().single().tap()
        settle()
        val upload = screen as UploadInquireDocumentFragment

        // Submitting with no file attached shows the attach_document toast.
        upload.requireView().findViewById<View>(R.id.submit_button).tap()
        assertEquals(main.getString(R.string.attach_document), ShadowToast.getTextOfLatestToast())
        pick(upload, "notes.txt")
        assertEquals(main.getString(R.string.fragment_ticket_add_file_not_suported), ShadowToast.getTextOfLatestToast())
        // After settling, neither an UploadCrmTicketFile request nor an inquiry may exist, so
        // neither the empty submit nor the rejected file reached the backend.
        settle()
        assertTrue(backend.received.none { it.first == "UploadCrmTicketFile" })
        assertTrue(backend.tickets.inquiries.isEmpty())
    }

    @Test
    fun theTicketsComeTenAPageAndAPageSeenIsNotAskedForAgain() {
        (1..12).forEach { backend.tickets.addTicket(account.nationalId, "Complaint", "Ticket $it", "Text $it") }
        openInquiries()
        val pages = screen.requireView().findViewById<RecyclerView>(R.id.pages_recycler_view)
        // Twelve tickets at ten a page make two page buttons, "1" and "2".
        assertEquals(listOf("1", "2"), rows(pages).flatMap(::visibleTexts))
        assertEquals(10, tickets().size)
        // The newest ticket, TKT-00012, comes first.
        assertEquals("TKT-00012", visibleTexts(tickets().first()).first())

        screen.requireView().findViewById<View>(R.id.next_button).tap()
        // Page 2 holds the remaining two, newest first: TKT-00002 then TKT-00001.
        settle { tickets().size == 2 }
        assertEquals(listOf("TKT-00002", "TKT-00001"), tickets().map { visibleTexts(it).first() })
        screen.requireView().findViewById<View>(R.id.previous_button).tap()
        settle()
        assertEquals(10, tickets().size)
        // Page 1 is shown again with ten rows, yet GetAllTickets was requested only for pages 1
        // and 2, once each.
        assertEquals(listOf(1, 2), backend.received.filter { it.first == "GetAllTickets" }.map { it.second.getInt("PageNumber") })
    }

    @Test
    fun aUserWithoutTicketsIsToldSoAndSeesOnlyTheirOwn() {
        // The only ticket belongs to another national ID, so this user has none.
        backend.tickets.addTicket("1000000002", "Complaint", "Someone else's", "Not this user's")
        openInquiries()
        val view = screen.requireView()
        assertTrue(view.findViewById<View>(R.id.no_data_text).isShown)
        // With no tickets the next-page button is gone, not merely disabled.
        assertEquals(View.GONE, view.findViewById<View>(R.id.next_button).visibility)
        assertTrue(tickets().isEmpty())
    }

    @Test
    fun aRestrictedAccountIsShownItsStoredMessageInsteadOfTheInquiries() {
        // The restriction flag and the English message are stored before the app starts; with
        // language "en" the EN message is the one expected.
        prefs.edit().putBoolean(PrefKeys.IS_SERVICE_RESTRICTED, true)
            .putString(PrefKeys.SERVICE_RESTRICTED_MESSAGE_EN, "Your services are on hold").commit()
        openInquiries()
        // Navigation stays on the e-service details destination; the stored message is shown in an
        // alert, and GetAllTickets is never requested.
        assertEquals(R.id.nav_eservicedetailsfragment, host.navController.currentDestination?.id)
        assertEquals("Your services are on hold", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(backend.received.none { it.first == "GetAllTickets" })
    }
}
