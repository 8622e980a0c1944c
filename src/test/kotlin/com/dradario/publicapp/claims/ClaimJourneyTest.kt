package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import backend.ClaimsApi
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.destination
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.typeDigits
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.claim.estimateamount.CalculateEstimateAmountActivity
import com.dradario.publicapp.ui.fragment.OTPDialogForClaims
import com.dradario.publicapp.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import steps.ClaimStep5Fragment
import java.io.File

/**
 * From the start, a signed-in user files a claim: the e-services menu's claim item, a new claim on one of two cases,
 * the receiving city and the party, then the claim form's six steps, the amount from the estimate screen, the IBAN, the
 * documents, the review and the code sent; the claim's status, its place in the claim record and its documents uploaded.
 */
/** From the e-services menu: its claim item, then the claim menu's new claim, until the user's cases are asked for. */
internal fun openNewClaim(main: MainActivity, backend: BackendStandIn) {
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        main.findViewById<RecyclerView>(R.id.rv_services).rows()
            .first { visibleTexts(it).firstOrNull() == main.getString(R.string.ecr_claim_list) }.tap()
        settle { main.destination == R.id.nav_claim }
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].tap()
        settle { main.destination == R.id.navigation_newclaimfragment && backend.received.any { it.first == "GetClaimModuleCaseList" } }
        settle()
}

/** Picks row [position] of a spinner as a tap on it does. */
internal fun Spinner.pick(position: Int) {
    setSelection(position)
    onItemSelectedListener!!.onItemSelected(this, null, position, 0)
}

internal val MainActivity.form: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!

/** The view [id] on the form's page [page]. */
internal fun <T : View> MainActivity.onPage(page: Int, id: Int): T =
    form.childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(id)

internal fun MainActivity.next(page: Int) {
    findViewById<View>(R.id.btnNext).tap()
    settle { findViewById<ViewPager2>(R.id.claimviewPager).currentItem == page }
    settle()
}

internal const val CLAIM_IBAN = "SA0380000000608010167519"

/**
 * The [account]'s two cases, the second with a party the account owns, paid to [CLAIM_IBAN]; from the start, a new claim
 * on that case, the receiving city and the party, until the claim form shows.
 */
internal fun openClaimForm(backend: BackendStandIn, account: BackendStandIn.Account): MainActivity {
    backend.claims.cases += ClaimsApi.ClaimableCase(account.nationalId, "C-500", "First Insurance", listOf("ABC 123"))
    backend.claims.cases += ClaimsApi.ClaimableCase(
        account.nationalId, "C-700", "First Insurance", listOf("KLM 10"),
        parties = listOf(ClaimsApi.OtherParty(11, "KLM 11", 100, 5, ownerId = account.nationalId, iban = CLAIM_IBAN, claimId = 41,
            estimate = mapOf("AssessmentType" to 1, "IsWorkShopClient" to false, "SpareParts" to 8000.0, "SpareDiscount" to 15.0,
                "TotalAmount" to 6800.0, "FinalAmount" to 6800.0, "ClaimAmount" to 6800.0))),
    )
    backend.claims.insurerCities[5] = setOf(1)
    backend.addClaim.ibanHolders[CLAIM_IBAN] = account.nationalId

    val main = openMainWithMpin()
    openNewClaim(main, backend)
    val cases = main.findViewById<RecyclerView>(R.id.claims_list).rows()
    assertEquals(listOf("C-500", "C-700"), cases.map { visibleTexts(it).first() })
    cases[1].findViewById<View>(R.id.submit_button).tap()
    settle { main.destination == R.id.nav_claim_parties && backend.received.any { it.first == "GetCities" } }
    settle()
    main.findViewById<View>(R.id.city_selector).tap()
    settle()
    shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(2) // Riyadh (after Dammam and Jeddah), where the insurer takes claims
    settle { backend.received.any { it.first == "GetCasePartyDetails" } }
    settle()
    main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.more_button).tap()
    settle { main.destination == R.id.nav_add_claim }
    settle()
    return main
}

/** 1: the vehicle, its owner's contacts and its plate type; its driver is its owner. */
internal fun MainActivity.fillVehicle() {
    listOf(R.id.edt_ownername to "Sara Ahmed", R.id.edt_owner_mobile to "0551234567", R.id.edt_owner_email to "sara@example.com")
        .forEach { (id, text) -> onPage<EditText>(0, id).setText(text) }
    onPage<View>(0, R.id.rd_sequencenumber).tap()
    onPage<EditText>(0, R.id.edt_vehicle_id_number).setText("123456789")
    onPage<View>(0, R.id.tv_plate_type).tap()
    shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0) // Other
    onPage<CheckBox>(0, R.id.claim_chk_IsDrivertheOwner).tap()
    next(1)
}

/** 2: the claimant's insurer, insured against third parties, the policy, the claimant (the owner) and the vehicle's registration. */
internal fun MainActivity.fillClaimant() {
    settle { onPage<Spinner>(1, R.id.sp_insurance_company).count > 1 }
    onPage<Spinner>(1, R.id.sp_insurance_company).pick(1)
    onPage<View>(1, R.id.rb_third_party).tap()
    onPage<Spinner>(1, R.id.sp_registration_type).pick(1)
    listOf(R.id.et_policy_no to "P-1001", R.id.et_claimant_name to "Sara Ahmed", R.id.et_claimant_email to "sara@example.com",
        R.id.et_claimant_mobile to "0551234567").forEach { (id, text) -> onPage<EditText>(1, id).setText(text) }
    onPage<View>(1, R.id.cb_claimant_owner).tap()
    next(2)
}

/** The amount: the workshop's estimate, computed by the stand-in less the requester's liability. */
internal fun MainActivity.estimateAmount() {
    onPage<View>(2, R.id.btn_estimate).tap()
    val request = shadowOf(this).nextStartedActivityForResult
    val estimate = Robolectric.buildActivity(CalculateEstimateAmountActivity::class.java, request.intent).setup().get()
    settle { estimate.supportFragmentManager.findFragmentByTag("f0")?.view != null }
    val workshop = estimate.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
    listOf(R.id.et_spare_parts to "8000", R.id.et_spare_discount to "15", R.id.et_towing to "300")
        .forEach { (id, amount) -> workshop.findViewById<EditText>(id).setText(amount) }
    workshop.findViewById<View>(R.id.btn_calculate).tap()
    settle { workshop.findViewById<TextView>(R.id.tv_final_amount).text.toString() == "5325.0" }
    workshop.findViewById<View>(R.id.btn_apply).tap()
    shadowOf(this).receiveResult(request.intent, shadowOf(estimate).resultCode, shadowOf(estimate).resultIntent)
    settle()
}

/** 3: the accident: a Najm case, its damage, liabilities and city, and the amount. */
internal fun MainActivity.fillAccident() {
    onPage<View>(2, R.id.rb_najm_case).tap()
    (onPage<LinearLayout>(2, R.id.ll_damage_types).getChildAt(0) as CheckBox).tap()
    onPage<EditText>(2, R.id.et_case_number).setText("C-700")
    onPage<Spinner>(2, R.id.sp_requester_liability).pick(2) // 25%
    onPage<Spinner>(2, R.id.sp_receiver_liability).pick(4) // 75%
    onPage<Spinner>(2, R.id.sp_accident_city).pick(1)
    estimateAmount()
    assertEquals("5325.0", onPage<EditText>(2, R.id.et_claim_amount).text.toString())
    next(3)
}

/** 4: payment, to the owner's IBAN, which the stand-in checks before the documents load. */
internal fun MainActivity.fillPayment() {
    settle { onPage<Spinner>(3, R.id.sp_bank).count > 1 }
    onPage<Spinner>(3, R.id.sp_bank).pick(2)
    onPage<Spinner>(3, R.id.sp_receiving_city).pick(1)
    onPage<IBANNumberController>(3, R.id.iban_controller).setIBANNumber(CLAIM_IBAN)
    next(4)
}

/** 2 to 4 as above, until the documents step lists the documents asked. */
internal fun MainActivity.documentsStep(): RecyclerView {
    fillClaimant()
    fillAccident()
    fillPayment()
    settle { onPage<RecyclerView>(4, R.id.rv_documents).rows().isNotEmpty() }
    return onPage(4, R.id.rv_documents)
}

/** 5: a file picked for [row], a document asked or the one added beside them. */
internal fun MainActivity.pickFile(row: View, name: String) {
    row.tap()
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText("%PDF-1.4 $name") }
    (form.childFragmentManager.findFragmentByTag("f4") as ClaimStep5Fragment).onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    settle()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimJourneyTest {
    private val backend = BackendStandIn()

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aSignedInUserFilesAClaimOnACasesPartyThroughEveryStepAndConfirmsItWithTheCodeSent() {
        backend.start()
        val account = backend.signedInEcrUser()
        val iban = CLAIM_IBAN
        val main = openClaimForm(backend, account)
        assertEquals(R.id.nav_add_claim, main.destination)

        main.fillVehicle()
        // 5: a file for each document asked.
        val asked = main.documentsStep().rows()
        assertEquals(listOf("Accident report", "Vehicle registration", "Invoices of the additional expenses"),
            asked.map { it.findViewById<TextView>(R.id.tv_document_name).text.toString() })
        (asked + main.onPage<View>(4, R.id.btn_add_other)).forEachIndexed { i, row -> main.pickFile(row, "document$i.pdf") }
        main.next(5)
        assertEquals("5325.0", main.onPage<TextView>(5, R.id.tv_claim_amount).text.toString())
        // 6: Next from the documents submits the claim under its review; then the code the stand-in sent.
        settle { backend.addClaim.sentOtps.containsKey(account.nationalId) }
        val codeCheck = main.supportFragmentManager.findFragmentByTag("claim_otp") as OTPDialogForClaims
        codeCheck.requireView().findViewById<View>(R.id.otp_view).typeDigits(backend.addClaim.sentOtps.getValue(account.nationalId))
        codeCheck.requireView().findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.navigation_submittedclaimdetailfragment && backend.received.any { it.first == "GetClaimTimeline" } }

        val held = backend.addClaim.claims.single()
        assertTrue(held.confirmed)
        // The claim on the party's claim record (41), paid to its owner's IBAN.
        assertEquals(listOf("C-700", iban, account.nationalId, 41),
            listOf("CaseNumber", "IBANNo", "OwnerId", "CRId").map { held.request.get(it) })
        assertEquals(held.number, main.form.requireArguments().getString("LIST"))
        assertEquals(held.number, backend.received.last { it.first == "GetClaimTimeline" }.second.getString("ClaimNumber"))
        assertEquals(5325.0, held.request.getDouble("ClaimAmount"), 0.0)
        // Its status, and the claim in the claim record.
        settle()
        assertEquals("Submitted", visibleTexts(main.form.requireView().findViewById<RecyclerView>(R.id.list).rows()[0]).first())
        assertEquals(listOf(held.number), backend.claims.claims.map { it.claimNumber })

        // The documents picked, and the one added beside them, reach the stand-in as the upload service runs its work.
        val service = Robolectric.buildService(UploadImageService::class.java).create().get()
        UploadImageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(main, UploadImageService::class.java))
        settle { held.documents.size == 4 }
        assertEquals(4, held.documents.size)
    }
}
