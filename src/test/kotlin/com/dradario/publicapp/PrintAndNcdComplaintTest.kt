/*
 * Runs the print-forms and NCD-complaint flows through MainActivity against BackendStandIn. signIn
 * stores a signed-in state in preferences and seeds two cases in both backend.print and
 * backend.addUpdate, plus two forms, one reason, a dashboard policy and a ticket. The print tests
 * pick from the screen's list dialogs through pick, then read what the backend recorded in
 * print.downloads and print.emails. The complaint tests go from the dashboard vehicle to
 * nav_ncd_complaint and check backend.discounts.complaints.
 */
package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.AddUpdateApi
import backend.BackendStandIn
import backend.EcrDashboardApi
import backend.PrintApi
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
import org.robolectric.shadows.ShadowToast
import rb.PDFView
import utils.AppUtils
import utils.PrefKeys
import java.io.File
import java.time.LocalDate

/**
 * From the start, a signed-in user with two cases and a vehicle: the e-services menu's print item lists the forms,
 * one is downloaded for a case with its reason and opens as a PDF, or is sent by e-mail; the dashboard vehicle's discount
 * image leads to the NCD complaint, which the backend stand-in keeps under its reference.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class PrintAndNcdComplaintTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * The fragment the navigation host shows now. view and fillComplaint look their fields up in
     * it, so it must be read after each navigation has settled.
     */
    private val screen get() = host.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun signIn() {
        backend.start()
        forgetFileProviderRoots()
        account = backend.register("1000000026", "Secret#26", "0502626262").also { it.mpin = "1357" }
        // The stored e-mail is the address the complaint request later carries. The session from
        // openSession is stored encrypted with AppUtils.encryptText.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en")
            .putBoolean(PrefKeys.IS_LOGGED_IN, true).putBoolean(PrefKeys.IS_MPIN_SET, true).putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.EMAIL, "user@mail.example").putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account)))
            .commit()
        // Cases are keyed by national ID and listed in this order, so pick index 0 is RD-1001 and
        // index 1 is RD-1002.
        backend.print.cases[account.nationalId] = mutableListOf(PrintApi.Case("RD-1001", "2026-03-02", "Riyadh", listOf("Ali", "Omar")),
            PrintApi.Case("RD-1002", "2026-05-09", "Jeddah", listOf("Ali", "Sara")))
        backend.addUpdate.cases += listOf(AddUpdateApi.Case(account.nationalId, "RD-1001"), AddUpdateApi.Case(account.nationalId, "RD-1002"))
        // Each form has an English and an Arabic name, and with the language set to en the list
        // shows the English ones. Reason id 3 is what a download records.
        backend.print.forms += PrintApi.Form(1, "Accident report", "تقرير الحادث")
        backend.print.forms += PrintApi.Form(5, "Payment receipt", "إيصال السداد")
        backend.print.reasons += PrintApi.Reason("3", "For the insurer", "لشركة التأمين")
        // The user's insured vehicle and a ticket, which the dashboard shows.
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-7", "Gulf Insurance", "Camry", "ABC 123",
            "CH-7", LocalDate.now().plusDays(90), "Toyota", "2020", "SEQ-7")
        backend.eServices.addTicket(account.nationalId, "CMP-7", "Received")
        // Granted before start, since the downloaded PDF is written under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        main = openMainWithMpin()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun view(id: Int) = screen.requireView().findViewById<TextView>(id)

    /** Opens the list behind [id] and picks the item at [index]; gives the list's items. */
    private fun pick(id: Int, index: Int): List<String> {
        view(id).tap()
        // The tap opens an AlertDialog, whose items are read as strings before the item at index
        // is clicked.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        shadowOf(dialog).clickOnItem(index)
        settle()
        return items
    }

    /** The e-services menu's print item. */
    private fun openPrintForms() {
        main.openMenuItem(R.string.activity_print_form_title_small)
        // The print screen is ready once it is the current destination and its GetPrintReasons
        // request has reached the backend.
        settle { host.navController.currentDestination?.id == R.id.nav_printfragment && backend.received.any { it.first == "GetPrintReasons" } }
        settle()
    }

    @Test
    fun aFormOfACaseIsDownloadedWithItsReasonAndOpensAsAPdf() {
        openPrintForms()
        assertEquals(listOf("RD-1001", "RD-1002"), pick(R.id.G, 1))
        // Picking a case sends GetPrintData with its CaseNumber, and the next list is read only
        // after that request.
        settle { backend.received.any { it.first == "GetPrintData" && it.second.optString("CaseNumber") == "RD-1002" } }
        settle()
        assertEquals(listOf("Accident report", "Payment receipt"), pick(R.id.V, 0))
        assertEquals(listOf("For the insurer"), pick(R.id.X, 0))
        view(R.id.T).text = "0502626262"
        assertTrue(view(R.id.E).isEnabled)
        // Drains the intents started so far, so the chooser checked below is the one the download
        // tap starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        view(R.id.E).tap()
        settle { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }

        val download = backend.print.downloads.single()
        assertEquals(listOf("RD-1002", "3"), listOf(download.caseNumber, download.reasonId))
        val started = shadowOf(main).nextStartedActivity
        // The PDF intent sits inside the chooser's EXTRA_INTENT; if there is none, the started
        // intent itself is checked.
        val chosen = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: started
        assertEquals("application/pdf", chosen.type)
        // The file is saved under the form's name plus .pdf, in a folder named for the case.
        // single fails if the walk finds none or two.
        val pdf = Environment.getExternalStorageDirectory().walk().single { it.name == "Accident report.pdf" && it.parentFile!!.name == "RD-1002" }
        // The shared URI percent-encodes the space, so Accident report.pdf becomes
        // Accident%20report.pdf.
        assertTrue(chosen.data.toString().endsWith("RD-1002/Accident%20report.pdf"))

        PDFViewerActivity.startViewer(main, pdf.path)
        val viewer = Robolectric.buildActivity(PDFViewerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pages = viewer.findViewById<PDFView>(R.id.pdfView)
        assertEquals(1, pages.pageCount)
        // ISO_8859_1 maps each byte to one char, so the PDF's raw bytes can be searched for the
        // case text.
        assertTrue(pages.file!!.readText(Charsets.ISO_8859_1).contains("Accident report - case RD-1002"))
    }

    @Test
    fun aFormOfACaseIsSentByEmailToTheUsersAddress() {
        main.findViewById<android.view.View>(R.id.tv_services).tap()
        settle()
        main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_services).rows()
            .first { main.getString(R.string.activity_print_form_title_small) in visibleTexts(it) }.tap()
        settle { host.navController.currentDestination?.id == R.id.nav_printfragment && backend.received.any { it.first == "GetPrintReasons" } }
        settle()
        pick(R.id.G, 0)
        settle { backend.received.any { it.first == "GetPrintData" && it.second.optString("CaseNumber") == "RD-1001" } }
        settle()
        pick(R.id.V, 0)
        pick(R.id.X, 0)
        view(R.id.T).text = "0502626262"
        // This typed address is the one the backend's recorded email must carry.
        view(R.id.P).text = "user@mail.example"
        view(R.id.F).tap()
        settle { backend.print.emails.isNotEmpty() }
        settle()

        val email = backend.print.emails.single()
        assertEquals(listOf("RD-1001", "user@mail.example"), listOf(email.download.caseNumber, email.address))
        assertEquals("The Accident report was sent to user@mail.example", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_printfragment, host.navController.currentDestination?.id)
    }

    @Test
    fun aProveReviewFormIsPrintedByItsBarcodeWithoutACase() {
        // The prove-review form is the form type whose code is the app's prove-review code, 0 while none is stored.
        backend.print.forms += PrintApi.Form(0, "Prove review", "إثبات المراجعة")
        // The backend maps barcode PR-5501 to the account's first case. No case is picked; index 2
        // below is this third form.
        backend.print.proveReviewForms["PR-5501"] = backend.print.cases[account.nationalId]!![0]
        openPrintForms()
        pick(R.id.V, 2)
        pick(R.id.X, 0)
        view(R.id.B).text = "PR-5501"
        assertTrue(view(R.id.E).isEnabled)
        while (shadowOf(main).nextStartedActivity != null) continue
        view(R.id.E).tap()
        settle { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The download goes out as DownloadProveReviewForm, with the barcode in BarcodeNo.
        assertTrue(backend.received.any { it.first == "DownloadProveReviewForm" && it.second.optString("BarcodeNo") == "PR-5501" })
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity?.action)
    }

    @Test
    fun aFormIsNotDownloadedWithoutAReason() {
        openPrintForms()
        pick(R.id.G, 0)
        settle { backend.received.any { it.first == "GetPrintData" && it.second.optString("CaseNumber") == "RD-1001" } }
        settle()
        pick(R.id.V, 0)
        view(R.id.T).text = "0502626262"
        // Case, form and mobile are set but no reason, so the download control stays disabled and
        // nothing is recorded.
        assertFalse(view(R.id.E).isEnabled)
        assertTrue(backend.print.downloads.isEmpty())
    }

    private fun fillComplaint(name: String, description: String) {
        view(R.id.emailView).text = name
        view(R.id.descriptionView).text = account.nationalId
        view(R.id.addressView).text = account.mobileNumber
        view(R.id.descriptionInput).text = description
        // A small file starting with a PDF header is written to filesDir and passed to the screen
        // as the result for request code 101.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "policy.pdf").apply { writeText("%PDF-1.4") }
        screen.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        screen.requireView().findViewById<CheckBox>(R.id.termsCheckBox).isChecked = true
        view(R.id.submitButton).tap()
        settle()
    }

    /** The bottom bar's Dashboard, its vehicle's NCD check, then the vehicle: its discount image, then the complaint. */
    private fun openNcdComplaint() {
        main.openFirstDashboardVehicle(backend).getChildAt(0).tap()
        settle { backend.received.any { it.first == "NcdDiscountImage" } }
        view(R.id.submitComplaintButton).tap()
        settle { host.navController.currentDestination?.id == R.id.nav_ncd_complaint }
    }

    @Test
    fun theDiscountImageLeadsToAnNcdComplaintTheStandInKeepsUnderItsReference() {
        openNcdComplaint()
        fillComplaint("Ali Saleh", "My discount was not applied")
        settle { backend.discounts.complaints.isNotEmpty() }

        val complaint = backend.discounts.complaints.single()
        // The first complaint the backend keeps gets reference NCD-00001, stored with the
        // account's national ID.
        assertEquals(listOf("NCD-00001", account.nationalId), listOf(complaint.reference, complaint.nationalId))
        // Name and description come from the form, Email comes from the e-mail stored at sign-in,
        // and ServiceCategoryID is ND.
        assertEquals(listOf("Ali Saleh", "My discount was not applied", "user@mail.example", "ND"), listOf("CustomerName", "TicketDescription", "Email",
            "ServiceCategoryID").map { complaint.request.optString(it) })
        // A fragment tagged dialog then shows the reference, and its OK button returns to nav_ncd.
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog")!!.requireView()
        assertTrue("NCD-00001" in visibleTexts(dialog))
        dialog.findViewById<Button>(R.id.ok_button).tap()
        settle { host.navController.currentDestination?.id == R.id.nav_ncd }
        assertEquals(R.id.nav_ncd, host.navController.currentDestination?.id)
    }

    @Test
    fun aComplaintWithAnEmptyFieldIsNotSent() {
        openNcdComplaint()
        // Each empty field is refused with its own toast. The second call refills the same screen,
        // since the first complaint was not sent.
        fillComplaint("", "My discount was not applied")
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast())
        fillComplaint("Ali Saleh", "")
        assertEquals("Describe your complaint", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.discounts.complaints.isEmpty())
    }
}
