package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.destination
import com.dradario.publicapp.navHost
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.typeDigits
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.fragment.OTPDialogForClaims
import dialogs.ErrorDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import steps.ClaimStep5Fragment
import java.io.File

/**
 * The claim form's steps 2 to 6 (package steps): claimant, accident, payment, documents and review, each reached from
 * the start by the form's Next as a signed-in user fills the steps before it (ClaimJourneyTest's helpers).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimStepsTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    private lateinit var main: MainActivity
    private lateinit var claim: AddClaimViewModel

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        // openClaimForm leaves the app on the claim form using the case C-700, and fillVehicle
        // then moves the pager to page 1.
        main = openClaimForm(backend, account)
        claim = ViewModelProvider(main)[AddClaimViewModel::class.java]
        main.fillVehicle()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun theClaimantAccidentAndPaymentStepsSetWhatTheirPagesRequireFromTheFormsLists() {
        // A count above one means the insurer list has loaded. The claimant's ID is already filled
        // with the account's national ID.
        settle { main.onPage<Spinner>(1, R.id.sp_insurance_company).count > 1 }
        assertEquals(account.nationalId, main.onPage<EditText>(1, R.id.et_claimant_id).text.toString())
        main.fillClaimant()
        // Expected values: insurer ID 5 (the same insurer ID the case's party and insurerCities
        // use), insurance type 2 from the third-party button, and registration type 1 from spinner
        // row 1.
        assertEquals(listOf(5, 2, 1), listOf(claim.insuranceCompanyLiveData.value?.insuranceID, claim.insuranceTypeLiveData.value,
            claim.registrationTypeLiveData.value))

        main.onPage<View>(2, R.id.rb_najm_case).tap()
        // The messages come one at a time in the order the checks run: first the damage type, then
        // the liabilities, then the accident location.
        assertEquals(main.getString(R.string.label_damage_type), claim.validatePage(2).second)
        (main.onPage<LinearLayout>(2, R.id.ll_damage_types).getChildAt(1) as CheckBox).tap()
        assertEquals(listOf("Injury"), claim.damageTypesLiveData.value!!.map { it.cRTypeDetailEnglishName })
        // The case number is the case's the claim was opened on; the liabilities are asked next.
        assertEquals(listOf("C-700", main.getString(R.string.ecr_liability)),
            listOf(main.onPage<EditText>(2, R.id.et_case_number).text.toString(), claim.validatePage(2).second))
        main.onPage<Spinner>(2, R.id.sp_requester_liability).pick(2)
        main.onPage<Spinner>(2, R.id.sp_receiver_liability).pick(4)
        assertEquals(main.getString(R.string.label_accident_location), claim.validatePage(2).second)
        main.onPage<Spinner>(2, R.id.sp_accident_city).pick(1)
        // Spinner row 1 of the accident city maps to entry 0 of the view model's city list.
        assertEquals(listOf("C-700", "25%", "75%", claim.cityListLiveData.value!![0]), listOf(claim.caseNumberLiveData.value,
            claim.requesterLiabilityLiveData.value, claim.receiverLiabilityLiveData.value, claim.cityLiveData.value))
        main.estimateAmount()
        main.next(3)

        settle { main.onPage<Spinner>(3, R.id.sp_bank).count > 1 }
        main.onPage<Spinner>(3, R.id.sp_bank).pick(2)
        // Once a bank is chosen, the next missing field on page 3 is the receiving city.
        assertEquals(main.getString(R.string.nonnajm_dialog_receivingcity), claim.validatePage(3).second)
        main.onPage<Spinner>(3, R.id.sp_receiving_city).pick(1)
        main.onPage<IBANNumberController>(3, R.id.iban_controller).setIBANNumber(CLAIM_IBAN)
        assertTrue(claim.validatePage(3).first)
        // CLAIM_IBAN carries the "SA" prefix, but ibanLiveData holds the IBAN without it.
        assertEquals(listOf("Rajhi Bank", "0380000000608010167519"), listOf(claim.bankLiveData.value?.cRBankEnglishName, claim.ibanLiveData.value))
    }

    @Test
    fun theDocumentsStepListsTheDocumentsAskedAndTakesTheFilesPickedForThemAndBeside() {
        val list = main.documentsStep()
        val step = main.form.childFragmentManager.findFragmentByTag("f4") as ClaimStep5Fragment
        assertEquals(listOf("Accident report", "Vehicle registration", "Invoices of the additional expenses"),
            list.rows().map { it.findViewById<TextView>(R.id.tv_document_name).text.toString() })
        assertTrue(backend.claimSteps.requests.last().getBoolean("IsAdditionalExpenseDocument"))
        // The message is claim_validation formatted with 1 and the first document name, which is
        // the first document that has no file.
        assertEquals(main.getString(R.string.claim_validation, 1, "Accident report"), claim.validatePage(4).second)

        list.rows().forEachIndexed { i, row -> main.pickFile(row, "document$i.pdf") }
        main.pickFile(main.onPage(4, R.id.btn_add_other), "other.pdf")

        val picked = listOf(listOf("document0.pdf"), listOf("document1.pdf"), listOf("document2.pdf"), listOf("other.pdf"))
        // Each asked document keeps a list of file paths, compared here by file name. The added
        // document comes fourth.
        assertEquals(picked, step.collectClaimDocuments().map { doc -> doc.fileNameLists.map { File(it).name } })
        // Only the file added beside the asked documents counts as an additional document.
        assertEquals(listOf("other.pdf"), step.collectAdditionalDocuments().map { it.documentName })
        assertEquals(4, claim.documentsLiveData.value!!.size)
        assertTrue(claim.validatePage(4).first)

        // Back to the payment and on again: the documents asked load again and keep their files.
        val asks = backend.claimSteps.requests.size
        main.findViewById<View>(R.id.btnPrevious).tap()
        main.next(4)
        settle { backend.claimSteps.requests.size > asks }
        settle()
        assertEquals(picked, step.collectClaimDocuments().map { doc -> doc.fileNameLists.map { File(it).name } })

        // A document whose read the app that holds it no longer grants is not taken.
        Robolectric.setupContentProvider(LapsedDocuments::class.java, "lapsed.documents")
        // The result is fed straight to the step with the same request code that pickFile uses.
        // LapsedDocuments throws on every query and open, so the step shows the not-supported
        // alert and keeps the four files it had.
        main.onPage<View>(4, R.id.btn_add_other).tap()
        step.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.parse("content://lapsed.documents/report.pdf")))
        settle()
        assertEquals(main.getString(R.string.fragment_ticket_add_file_not_suported), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        assertEquals(picked, step.collectClaimDocuments().map { doc -> doc.fileNameLists.map { File(it).name } })
    }

    @Test
    fun theReviewSubmitsTheClaimAndItsCodeFilesItUnderItsNumberAWrongCodeDoesNot() {
        // Reaching the review by Next from the documents submits the claim. The review shows the
        // case, the IBAN, the amount and a count of 4 documents.
        val asked = main.documentsStep().rows()
        (asked + main.onPage<View>(4, R.id.btn_add_other)).forEachIndexed { i, row -> main.pickFile(row, "document$i.pdf") }
        main.next(5)
        assertEquals(listOf("C-700", CLAIM_IBAN, "5325.0", "4"),
            listOf(R.id.tv_case_number, R.id.tv_iban, R.id.tv_claim_amount, R.id.tv_documents).map { main.onPage<TextView>(5, it).text.toString() })
        settle { backend.addClaim.sentOtps.containsKey(account.nationalId) }
        val held = backend.addClaim.claims.single()
        assertEquals(CLAIM_IBAN, held.request.getString("IBANNo"))
        assertEquals("C-700", held.request.getString("CaseNumber"))
        val codeCheck = main.supportFragmentManager.findFragmentByTag("claim_otp") as OTPDialogForClaims
        val code = backend.addClaim.sentOtps.getValue(account.nationalId)

        // The wrong code is always four digits and always differs from the real one. For example,
        // a real code 0419 gives 0420, and 9999 wraps to 0000.
        codeCheck.requireView().findViewById<View>(R.id.otp_view).typeDigits(String.format("%04d", (code.toInt() + 1) % 10000))
        codeCheck.requireView().findViewById<View>(R.id.submit_button).tap()
        // The refused code shows an ErrorDialog tagged "dialog" and leaves the claim unconfirmed.
        settle { main.supportFragmentManager.findFragmentByTag("dialog") is ErrorDialog }
        assertFalse(held.confirmed)

        codeCheck.requireView().findViewById<View>(R.id.otp_view).typeDigits(code)
        codeCheck.requireView().findViewById<View>(R.id.submit_button).tap()
        // The right code confirms the claim, removes the code dialog, and opens the submitted
        // claim's details with its number in the "LIST" argument.
        settle { main.destination == R.id.navigation_submittedclaimdetailfragment && !codeCheck.isAdded }
        assertTrue(held.confirmed)
        assertFalse(codeCheck.isAdded)
        assertEquals(held.number, main.navHost.childFragmentManager.primaryNavigationFragment!!.requireArguments().getString("LIST"))
    }
}

/** A documents app whose grant to read has lapsed: every read is refused. */
class LapsedDocuments : ContentProvider() {
    override fun onCreate() = true
    /**
     * query and openFile both throw SecurityException, so any attempt to read a document through
     * this provider fails. The other methods return null or 0.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        throw SecurityException("Permission Denial: reading $uri")
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = throw SecurityException("Permission Denial: reading $uri")
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
