/*
 * Drives the claim form's ViewPager2 on MainActivity and reads the progress label, header title,
 * current page and dialogs to check where Next lets the user go. Each test starts BackendStandIn,
 * signs in an ECR user and opens the form with openClaimForm. The fill helpers then complete one
 * step each, in order, so each helper relies on the earlier ones having moved the pager. The
 * payment test sets the backend's ibanHolders before each Next, since that map decides whose IBAN
 * CLAIM_IBAN is.
 */
package com.dradario.publicapp.claims

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.tap
import com.dradario.publicapp.turn
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The claim form's six steps (AddClaimFragment), from the start to a case's party as ClaimJourneyTest opens it: Next moves
 * a page on, and on the payment step it first has the IBAN checked against the vehicle's owner.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class AddClaimStepsTest {
    private val backend = BackendStandIn()

    @After
    fun stop() = backend.shutdown()

    /**
     * Reads a TextView's text as a String so the label and the title can be compared together in
     * one list.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun thePaymentStepMovesOnOnlyWhenTheIbanIsTheOwners() {
        backend.start()
        val account = backend.signedInEcrUser()
        val main = openClaimForm(backend, account)
        // The label counts from 1 while the pager is zero-based, so page index 0 shows "1/6" with
        // the claim-information title.
        assertEquals(listOf("1/6", main.getString(R.string.title_claim_information)), listOf(main.text(R.id.tvProgressCount), main.text(R.id.tvHeaderTitle)))

        main.fillVehicle()
        main.fillClaimant()
        main.fillAccident()
        assertEquals(listOf("4/6", main.getString(R.string.new_claim_payment_method)), listOf(main.text(R.id.tvProgressCount), main.text(R.id.tvHeaderTitle)))

        // The IBAN is registered to a national ID other than the account's, so the payment check
        // refuses it.
        backend.addClaim.ibanHolders[CLAIM_IBAN] = "1000000099"
        main.fillPayment()
        val refusal = "The IBAN does not belong to the vehicle's owner"
        // The refusal shows both as an AlertDialog message and as the view model's
        // validationMessage, and the pager stays on index 3, the payment step.
        assertEquals(refusal, shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        assertEquals(refusal, ViewModelProvider(main)[AddClaimViewModel::class.java].validationMessage)
        assertEquals(3, main.findViewById<ViewPager2>(R.id.claimviewPager).currentItem)

        // Registering the same IBAN to the signed-in user's national ID lets Next go on to index
        // 4, the documents step, and clears validationMessage to an empty string.
        backend.addClaim.ibanHolders[CLAIM_IBAN] = account.nationalId
        main.next(4)
        assertEquals(listOf("5/6", main.getString(R.string.new_claim_upload_documents)), listOf(main.text(R.id.tvProgressCount), main.text(R.id.tvHeaderTitle)))
        assertEquals("", ViewModelProvider(main)[AddClaimViewModel::class.java].validationMessage)
    }

    /** The phone is turned on the form: Android rebuilds it, and Next reads the steps it restored. */
    @Test
    fun aTurnedFormMovesOnWithTheStepsShown() {
        backend.start()
        // turn is applied before any step is filled, so fillVehicle and the checks run on the
        // rebuilt activity that turn returns.
        val main = openClaimForm(backend, backend.signedInEcrUser()).turn()
        main.fillVehicle()
        assertEquals(listOf(1, "2/6"), listOf(main.findViewById<ViewPager2>(R.id.claimviewPager).currentItem, main.text(R.id.tvProgressCount)))
    }

    /** Next checks the page it leaves: one left empty shows its message and stays, the documents until each has its file. */
    @Test
    fun aStepLeftEmptyShowsItsMessageAndStaysOnIt() {
        backend.start()
        val main = openClaimForm(backend, backend.signedInEcrUser())
        // Taps Next on a page still left empty, then checks the dialog's message and that the
        // pager did not move. The dialog is dismissed before the page is filled.
        fun refused(page: Int, message: String) {
            main.findViewById<View>(R.id.btnNext).tap()
            settle()
            assertEquals(message, shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
            assertEquals(page, main.findViewById<ViewPager2>(R.id.claimviewPager).currentItem)
            ShadowDialog.getLatestDialog().dismiss()
        }
        // Each page is tried empty and then filled, so every refusal is the message for the page
        // the pager is on: owner name, insurance name, case type, then bank name.
        refused(0, main.getString(R.string.rc_ci_owner_name))
        main.fillVehicle()
        refused(1, main.getString(R.string.claim_receiving_details_insurance_name))
        main.fillClaimant()
        refused(2, main.getString(R.string.label_case_type))
        main.fillAccident()
        refused(3, main.getString(R.string.label_bank_name))
        main.fillPayment()
        // The document rows arrive after the backend answers, so the check waits for rows before
        // Next. The refusal is claim_validation formatted with 1 and "Accident report".
        settle { main.onPage<RecyclerView>(4, R.id.rv_documents).rows().isNotEmpty() }
        refused(4, main.getString(R.string.claim_validation, 1, "Accident report"))
    }
}
