/*
 * Walks a signed-in user from the services menu to the claim record and one claim's status
 * timeline. From there it answers that claim's RMI or opens a rejection letter, then checks the
 * state BackendStandIn keeps. signIn seeds two held claims for the user: CL-1 is submitted, and
 * CL-2 waits for documents with a case, RMI 42 and one asked document. openStatus must run first,
 * since it sets main, which screen, stages and the answer helpers read. answer taps the first
 * visible stage button and waits for the given destination, and closeDialog returns to the status
 * screen.
 */
package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.ClaimsApi
import backend.RmiClaimApi
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.destination
import com.dradario.publicapp.forgetFileProviderRoots
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * From the start, signed in: a submitted claim's status from the claim record, the edit and the document its RMI
 * asks for sent from there, and a rejected claim's letter opened as a PDF.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimFollowUpTest {
    private val backend = BackendStandIn()
    /**
     * National ID of the signed-in user; every seeded claim, case and RMI is tied to it.
     */
    private lateinit var owner: String
    private lateinit var main: MainActivity
    private val screen: Fragment get() = main.navHost.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun signIn() {
        backend.start()
        forgetFileProviderRoots()
        owner = backend.signedInEcrUser().nationalId
        backend.claims.claims += ClaimsApi.HeldClaim(owner, "C-100", "CL-1", "REQ-1", "Submitted", "2026-12-01")
        backend.claims.claims += ClaimsApi.HeldClaim(owner, "C-200", "CL-2", "REQ-2", "Waiting for documents", "2026-12-02")
        // This case carries assessmentCost 4200. One test replaces it with the same case without
        // that argument.
        backend.claims.cases += ClaimsApi.ClaimableCase(owner, "C-200", "First Insurance", listOf("ABC 123"), assessmentCost = "4200")
        // RMI 42 belongs to request REQ-2, the record's CL-2, so that claim's timeline gets an RMI
        // stage showing this comment.
        backend.rmiClaims.claims += RmiClaimApi.WaitingClaim(owner, 42, "REQ-2", 1, "Correct the IBAN and add the repair invoice", listOf(60))
        // The RMI asks for one document, id 7, which is why the stored file name ends in
        // _DocumentId_7.pdf.
        backend.claimFollowUp.askedDocuments[42] = listOf(7 to "Repair invoice")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Counts how many times the backend received a method name. The waits use it, and so do the
     * checks that nothing was sent.
     */
    private fun called(method: String) = backend.received.count { it.first == method }

    /** From the start to the claim record, then the claim [number]'s status. */
    private fun openStatus(number: String) {
        main = openMainWithMpin()
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        main.findViewById<RecyclerView>(R.id.rv_services).rows()
            .first { visibleTexts(it).firstOrNull() == main.getString(R.string.rc_claim_record) }.tap()
        // Waits for both the destination and a GetClaimModuleHistory request before the history
        // list is read.
        settle { main.destination == R.id.navigation_claim_submitted && called("GetClaimModuleHistory") > 0 }
        settle()
        // Rows are matched by their first visible text, the claim number; first throws if no row
        // has it.
        main.findViewById<RecyclerView>(R.id.claim_history_list).rows().first { visibleTexts(it).first() == number }.tap()
        settle { main.destination == R.id.navigation_submittedclaimdetailfragment && called("GetClaimTimeline") > 0 }
        settle()
    }

    private fun stages() = screen.requireView().findViewById<RecyclerView>(R.id.list).rows()

    private fun stageNames() = stages().map { visibleTexts(it).first() }

    /** The status screen's RMI stage's [button], then the screen it opens. */
    private fun answer(button: Int, destination: Int) {
        // Only a stage with a pending RMI action shows the button, so the first row where it is
        // VISIBLE is tapped. first throws if none shows it.
        stages().first { it.findViewById<View>(button).visibility == View.VISIBLE }.findViewById<View>(button).tap()
        settle { main.destination == destination }
        settle()
    }

    private fun closeDialog() {
        // The success dialog is found by the "dialog" tag, and its OK button leads back to the
        // claim's status screen.
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.ok_button).tap()
        settle { main.destination == R.id.navigation_submittedclaimdetailfragment }
        settle()
    }

    private fun openDocumentUpload() {
        answer(R.id.btn_upload_documents, R.id.navigation_rmi_upload_doc)
        // GetRMICRDocuments fills the list of asked documents that sendInvoice later picks from.
        settle { called("GetRMICRDocuments") > 0 }
        settle()
    }

    @Test
    fun anRmiIsAnsweredWithTheEditAndTheDocumentItAsksForAndTheClaimMovesOnToReview() {
        // The controller is given the 22 digits without SA. The backend keys holders and receives
        // IBANNo with SA in front, as the holder entry and the edit assert show.
        val iban = "0380000000608010167519"
        backend.addClaim.ibanHolders["SA$iban"] = owner
        openStatus("CL-2")
        assertEquals(listOf("Submitted", "Waiting for documents"), stageNames())

        // Edit opens the edit screen with the RMI comment. After submit, the edit is recorded
        // under RMI 42 and the second stage's edit button is hidden.
        answer(R.id.btn_edit_claim, R.id.navigate_to_najm_edit_claim)
        assertEquals("Correct the IBAN and add the repair invoice", visibleTexts(main.findViewById(R.id.tv_comment)).single())
        main.findViewById<IBANNumberController>(R.id.iban_controller).setIBANNumber(iban)
        main.findViewById<View>(R.id.btn_submit).tap()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        assertEquals("SA$iban", backend.claimFollowUp.edits.getValue(42).single().getString("IBANNo"))
        closeDialog()
        assertTrue(stages()[1].findViewById<View>(R.id.btn_edit_claim).visibility == View.GONE)

        openDocumentUpload()
        sendInvoice()
        closeDialog()

        // Once both the edit and the document are in, the timeline gains "Documents received" and
        // "Under review", and the held claim REQ-2 moves to "Under review".
        assertEquals(listOf("Submitted", "Documents received", "Under review"), stageNames())
        assertEquals("Under review", backend.claims.claims.single { it.requestNumber == "REQ-2" }.stageName)
    }

    /** Picks the document the RMI asks for, attaches an invoice and sends it. */
    private fun sendInvoice() {
        // The single asked document row is tapped to choose it. Request code 109 then hands the
        // invoice to the fragment, as if the chooser had returned.
        main.findViewById<RecyclerView>(R.id.recycler_view).rows().single().tap()
        val invoice = File(RuntimeEnvironment.getApplication().cacheDir, "invoice.pdf").apply { writeText("%PDF-1.4 invoice") }
        screen.onActivityResult(109, Activity.RESULT_OK, Intent().setData(Uri.fromFile(invoice)))
        main.findViewById<View>(R.id.upload_button).tap()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        // The stored name joins the file's base name, _DocumentId_ and the asked document's id 7.
        assertEquals(listOf("invoice_DocumentId_7.pdf"), backend.rmiClaims.claims.single().documents)
    }

    @Test
    fun anRmiAnswerWithoutTheAskedDocumentIsNotSent() {
        openStatus("CL-2")
        openDocumentUpload()
        // Upload with no attachment shows the add_attachment toast. UploadClaimDocuments is never
        // called and the RMI keeps no documents.
        main.findViewById<View>(R.id.upload_button).tap()
        settle()
        assertEquals(main.getString(R.string.add_attachment), ShadowToast.getTextOfLatestToast())
        assertEquals(0, called("UploadClaimDocuments"))
        assertTrue(backend.rmiClaims.claims.single().documents.isEmpty())
    }

    @Test
    fun theDocumentAnRmiAsksForIsSentForAClaimWhoseCaseHasNoAmountYet() {
        // The case is replaced by one with no assessmentCost, and the same sendInvoice path and
        // its assert must still hold.
        backend.claims.cases.clear()
        backend.claims.cases += ClaimsApi.ClaimableCase(owner, "C-200", "First Insurance", listOf("ABC 123"))
        openStatus("CL-2")
        openDocumentUpload()
        sendInvoice()
    }

    @Test
    fun aClaimsStagesOfferWhatItsRmiStillAsksForAndAClaimWithoutRmiOffersNothing() {
        // An edit already recorded for RMI 42 hides the edit button, so only the upload button
        // stays visible on the RMI stage.
        backend.claimFollowUp.edits[42] = java.util.concurrent.CopyOnWriteArrayList(listOf(org.json.JSONObject()))
        openStatus("CL-2")
        val rmi = stages()[1]
        assertEquals(listOf(View.GONE, View.VISIBLE),
            listOf(R.id.btn_edit_claim, R.id.btn_upload_documents).map { rmi.findViewById<View>(it).visibility })

        main.onBackPressedDispatcher.onBackPressed()
        settle()
        // CL-1 has no RMI, so its single "Submitted" stage offers neither button.
        main.findViewById<RecyclerView>(R.id.claim_history_list).rows().first { visibleTexts(it).first() == "CL-1" }.tap()
        settle { main.destination == R.id.navigation_submittedclaimdetailfragment }
        settle()
        assertEquals(listOf("Submitted"), stageNames())
        assertTrue(stages().none { it.findViewById<View>(R.id.btn_edit_claim).visibility == View.VISIBLE ||
            it.findViewById<View>(R.id.btn_upload_documents).visibility == View.VISIBLE })
    }

    @Test
    fun aRejectedClaimsLetterIsMadeFromTheClaimAndOpensAsAPdf() {
        // A rejection reason on REQ-1 adds a Rejected stage. Its dialog's download button triggers
        // GetRejectedDocuments.
        backend.claimFollowUp.rejected["REQ-1"] = "The damage is not covered"
        openStatus("CL-1")
        assertEquals(listOf("Submitted", "Rejected"), stageNames())
        stages()[1].tap()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_download_document).tap()
        settle { called("GetRejectedDocuments") > 0 }
        settle()

        // The letter is opened through a chooser, so the view intent is read from its EXTRA_INTENT
        // and must carry the PDF type.
        val chooser = shadowOf(main).nextStartedActivity
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", view.type)
        // The letter is written under the external Download folder and named after the request.
        // ISO-8859-1 maps each byte to one character, so the PDF header and the sentence built
        // from request, case and reason can be matched as text.
        val letter = File(android.os.Environment.getExternalStorageDirectory(), "Download/NAJM/PDFs/ECR/Rejection_REQ-1.pdf")
        val text = letter.readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && text.contains("Claim REQ-1 case C-100 rejected: The damage is not covered"))
    }
}
