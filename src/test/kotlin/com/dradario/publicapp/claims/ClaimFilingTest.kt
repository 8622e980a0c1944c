package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.view.View
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.viewpager2.widget.ViewPager2
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.ui.fragment.OTPDialogForClaims
import org.robolectric.RuntimeEnvironment
import steps.ClaimStep5Fragment
import java.io.File
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.RemoteSurveySteps
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.destination
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.typeDigits
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Filing a claim, signed in from the start: a claim on a case not reported through the app (NonNajmFragment), what its
 * form requires in turn, the insurer checked against the receiving city, and the claim filed through the six steps with
 * the amount typed and the documents asked, which are sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimFilingTest {
    private val backend = BackendStandIn()

    @After
    fun stop() = backend.shutdown()

    private fun MainActivity.screen(): View = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun pick(item: Int) {
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(item)
        settle()
    }

    @Test
    fun aNonNajmClaimAsksForCityLiabilityPartyTypeAndInsurerInTurnChecksTheInsurersCityAndIsFiledWithTheAmountTyped() {
        backend.start()
        val account = backend.signedInEcrUser()
        backend.claims.insurerCities[5] = setOf(2)
        val main = openMainWithMpin()
        openNewClaim(main, backend)
        main.screen().findViewById<View>(R.id.non_najm_button).tap()
        settle { main.destination == R.id.nav_claim_non_najm && backend.received.any { it.first == "GetClaimDropDown" } }
        settle()

        val screen = main.screen()
        fun proceedAsks(message: Int) {
            screen.findViewById<View>(R.id.btn_proceed).tap()
            settle()
            assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // Proceed shows once the city and the liability are chosen and the insurers are loaded.
        screen.findViewById<View>(R.id.tv_city).tap()
        pick(2) // Riyadh (1), the cities sorted by name
        assertFalse(screen.findViewById<View>(R.id.btn_proceed).isShown)
        screen.findViewById<View>(R.id.tv_liability).tap()
        pick(4) // 100%: comprehensive only
        assertTrue(screen.findViewById<RadioButton>(R.id.rd_comprehensive).isChecked)
        assertFalse(screen.findViewById<RadioButton>(R.id.rd_third_party_vehicle).isEnabled)
        settle { backend.received.any { it.first == "GetInsuranceCompanies" } }
        settle()
        proceedAsks(R.string.validation_select_partytype)
        screen.findViewById<RadioButton>(R.id.rd_party_with_vehicle).tap()
        proceedAsks(R.string.label_select_your_insurancecompany)
        screen.findViewById<View>(R.id.tv_insurance_company).tap()
        pick(0) // First Insurance, which takes claims in Jeddah only
        assertEquals("First Insurance", screen.findViewById<TextView>(R.id.tv_insurance_company).text.toString())

        screen.findViewById<View>(R.id.btn_proceed).tap()
        settle { backend.received.count { it.first == "ValidateInsuranceCompanyCR" } == 1 }
        settle()
        assertEquals(main.getString(R.string.nonnajm_error_msg), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        assertEquals(R.id.nav_claim_non_najm, main.destination)

        // Jeddah, where the insurer takes claims: on to the claim's six steps.
        screen.findViewById<View>(R.id.tv_city).tap()
        pick(1) // Jeddah (2)
        proceedAsks(R.string.label_select_your_insurancecompany) // the insurers are those of the new city
        screen.findViewById<View>(R.id.tv_insurance_company).tap()
        pick(0)
        screen.findViewById<View>(R.id.btn_proceed).tap()
        settle { main.destination == R.id.nav_add_claim }
        settle()
        val form = main.navHost.childFragmentManager.primaryNavigationFragment!!
        fun <T : View> onPage(page: Int, id: Int): T = form.childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(id)
        fun next(page: Int) {
            main.findViewById<View>(R.id.btnNext).tap()
            settle { main.findViewById<ViewPager2>(R.id.claimviewPager).currentItem == page }
            settle()
            assertEquals(ShadowToast.getTextOfLatestToast(), page, main.findViewById<ViewPager2>(R.id.claimviewPager).currentItem)
        }
        // 1: the vehicle and its owner, who drives it.
        settle { backend.received.any { it.first == "GetClaimDropDown" } }
        settle()
        listOf(R.id.edt_ownername to "Sara Ahmed", R.id.edt_owneridnumber to "1012345678", R.id.edt_owner_mobile to "0551234567",
            R.id.edt_owner_email to "sara@example.com").forEach { (id, text) -> onPage<EditText>(0, id).setText(text) }
        onPage<View>(0, R.id.rd_sequencenumber).tap()
        onPage<EditText>(0, R.id.edt_vehicle_id_number).setText("123456789")
        onPage<View>(0, R.id.tv_plate_type).tap()
        pick(0) // Other
        onPage<View>(0, R.id.claim_chk_IsDrivertheOwner).tap()
        next(1)
        // 2: the claimant, the insurer and policy, and the registration, as the claim form's lists offer them.
        main.fillClaimant()
        // 3: the accident, and the amount typed.
        onPage<View>(2, R.id.rb_najm_case).tap()
        (onPage<LinearLayout>(2, R.id.ll_damage_types).getChildAt(0) as CheckBox).tap()
        onPage<EditText>(2, R.id.et_case_number).setText("C-900")
        onPage<Spinner>(2, R.id.sp_receiver_liability).choose(1)
        onPage<Spinner>(2, R.id.sp_accident_city).choose(1)
        onPage<EditText>(2, R.id.et_claim_amount).setText("4000")
        next(3)
        // 4: paid to the owner's IBAN.
        val iban = "SA0380000000608010167519"
        backend.addClaim.ibanHolders[iban] = "1012345678"
        settle { onPage<Spinner>(3, R.id.sp_bank).count > 1 }
        onPage<Spinner>(3, R.id.sp_bank).choose(2)
        onPage<Spinner>(3, R.id.sp_receiving_city).choose(1)
        onPage<IBANNumberController>(3, R.id.iban_controller).setIBANNumber(iban)
        next(4)
        // 5: a file for each document the stand-in asks for.
        val documents = form.childFragmentManager.findFragmentByTag("f4") as ClaimStep5Fragment
        settle { onPage<RecyclerView>(4, R.id.rv_documents).rows().isNotEmpty() }
        val asked = onPage<RecyclerView>(4, R.id.rv_documents).rows()
        assertEquals(listOf("Accident report", "Vehicle registration"), asked.map { it.findViewById<TextView>(R.id.tv_document_name).text.toString() })
        asked.forEachIndexed { i, row ->
            row.tap()
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "document$i.pdf").apply { writeText("%PDF-1.4 $i") }
            documents.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            settle()
        }
        next(5)
        // 6: Next from the documents submitted the claim; the code sent files it.
        settle { backend.addClaim.sentOtps.containsKey(account.nationalId) }
        val codeCheck = main.supportFragmentManager.findFragmentByTag("claim_otp") as OTPDialogForClaims
        codeCheck.requireView().findViewById<View>(R.id.otp_view).typeDigits(backend.addClaim.sentOtps.getValue(account.nationalId))
        codeCheck.requireView().findViewById<View>(R.id.submit_button).tap()
        settle { backend.claims.claims.isNotEmpty() }
        val held = backend.addClaim.claims.single()
        assertTrue(held.confirmed)
        assertEquals(listOf(4000.0, "4000.0", asked.size), listOf(held.request.getDouble("ClaimAmount"), held.request.getString("FinalAmount"),
            held.request.getInt("SelectedDocumentCount")))
        assertEquals(listOf("C-900"), backend.claims.claims.map { it.caseNumber })
        RemoteSurveySteps.runUpload()
        settle { held.documents.size == 2 }
        assertEquals(2, held.documents.size)
    }

    /** Picks row [position] of a spinner as a tap on it does. */
    private fun Spinner.choose(position: Int) {
        setSelection(position)
        onItemSelectedListener!!.onItemSelected(this, null, position, 0)
    }
}
