/*
 * Follows a signed-in ECR user from the services menu to the claims waiting for documents, and
 * from one of them to its upload screen, then checks what BackendStandIn records. Before each test
 * the backend starts, the user is signed in and the media and storage permissions are granted.
 * main is set only when openWaitingClaims runs, so screen and waitingRows need that call first.
 * openUpload must come before pick, because pick works on the upload screen's view and hands the
 * file to that fragment. The waits check the backend's received method names to know each request
 * was made.
 */
package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.RmiClaimApi
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.destination
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.ui.claim.ClaimFragment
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

/** A signed-in user's claims waiting for more documents: the list from the claim menu, and a document sent to one of them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimDocumentsTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity
    /**
     * Read anew on each use, so it follows navigation to whatever fragment the nav host shows; the
     * !! fails if none is primary.
     */
    private val screen: Fragment get() = main.navHost.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        // Grants the media and storage permissions on the application before any screen opens, so
        // the upload screen finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = backend.shutdown()

    /** From the start to the claim menu, then its upload-documents tile (the menu's own tile handler). */
    private fun openWaitingClaims() {
        main = openMainWithMpin()
        // tv_services opens the services list, and the claim menu row is the one whose first
        // visible text is ecr_claim_list.
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        main.findViewById<RecyclerView>(R.id.rv_services).rows()
            .first { visibleTexts(it).firstOrNull() == main.getString(R.string.ecr_claim_list) }.tap()
        settle { main.destination == R.id.nav_claim }
        // The menu's tile listener is called directly with position 2, the upload-documents tile.
        // The image view and the empty string fill the other arguments it takes.
        ClaimFragment.DashboardTileClickListener(screen as ClaimFragment).onItemClick(2, AppCompatImageView(main), "")
        // Waits both for the destination and for a GetEditUploadClaim request, then settles again
        // with no condition before the rows are read.
        settle { main.destination == R.id.nav_claim_upload_more_documents && backend.received.any { it.first == "GetEditUploadClaim" } }
        settle()
    }

    private fun waitingRows() = screen.requireView().findViewById<RecyclerView>(R.id.claims_recycler_view).rows()

    /** Opens the claim's upload screen through its notes dialog. */
    private fun openUpload(row: View) {
        // The row's upload button brings GetClaimRmiDetails and the notes dialog. That dialog's
        // btn_logout_ok button leads on to the upload screen.
        row.findViewById<View>(R.id.upload_button).tap()
        settle { backend.received.any { it.first == "GetClaimRmiDetails" } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_logout_ok).tap()
        settle { main.destination == R.id.navigation_claim_upload_fragment }
    }

    private fun pick(name: String) {
        // Both tests write the same PDF bytes and differ only in the file name, so notes.txt is
        // refused for its name and not for its content.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText("%PDF-1.4 invoice") }
        screen.requireView().findViewById<View>(R.id.btn_add_files).tap()
        // Request code 101 with RESULT_OK and the file's Uri is handed straight to the fragment,
        // as if the chooser opened by btn_add_files had returned.
        screen.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    @Test
    fun aDocumentSentForAWaitingClaimIsKeptWithItAndTheClaimLeavesTheList() {
        // Two waiting claims are added, only the first owned by the signed-in user, so the list
        // shows one row and only claim 41 may get the file.
        backend.rmiClaims.claims += RmiClaimApi.WaitingClaim(account.nationalId, 41, "CR-000041", 1, "Please upload the repair invoice")
        backend.rmiClaims.claims += RmiClaimApi.WaitingClaim("1000000009", 42, "CR-000042", 1, "Another user's claim")
        openWaitingClaims()
        assertEquals(listOf("CR-000041", "Waiting for documents"), visibleTexts(waitingRows().single()).take(2))

        openUpload(waitingRows().single())
        pick("invoice.pdf")
        screen.requireView().findViewById<View>(R.id.btn_submit).tap()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }

        val claim = backend.rmiClaims.claims.first { it.crId == 41 }
        // The stored name is the picked file's base name with _DocumentId_0 put before .pdf, and
        // the claim's stage moves to "Documents received".
        assertEquals(listOf("invoice_DocumentId_0.pdf"), claim.documents)
        assertEquals("Documents received", claim.stageName)
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertEquals("CR-000041", dialog.requireView().findViewById<TextView>(R.id.ticket_number).text.toString())
        assertTrue(backend.rmiClaims.claims.first { it.crId == 42 }.documents.isEmpty())
    }

    @Test
    fun nothingIsSentWithoutADocumentAnUnsupportedFileIsNotTakenAndNoWaitingClaimIsSaid() {
        backend.rmiClaims.claims += RmiClaimApi.WaitingClaim(account.nationalId, 41, "CR-000041", 1, "Please upload the repair invoice")
        openWaitingClaims()
        openUpload(waitingRows().single())

        // Submit with nothing attached only shows the attach_document toast. The later check
        // confirms no UploadClaimDocuments request was ever received.
        screen.requireView().findViewById<View>(R.id.btn_submit).tap()
        settle()
        assertEquals(main.getString(R.string.attach_document), ShadowToast.getTextOfLatestToast())
        pick("notes.txt")
        assertEquals(main.getString(R.string.fragment_ticket_add_file_not_suported), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.received.none { it.first == "UploadClaimDocuments" })

        // Emptying the claims before going back makes the list load again, which is the second
        // GetEditUploadClaim. It comes back with nothing, so no_data_view is visible.
        backend.rmiClaims.claims.clear()
        main.onBackPressedDispatcher.onBackPressed()
        settle { main.destination == R.id.nav_claim_upload_more_documents && backend.received.count { it.first == "GetEditUploadClaim" } == 2 }
        settle()
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.no_data_view).visibility)
    }
}
