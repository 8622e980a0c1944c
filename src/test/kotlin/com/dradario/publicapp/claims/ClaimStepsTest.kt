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
import androidx.lifecycle.LiveData
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.destination
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.typeDigits
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.fragment.OTPDialogForClaims
import com.google.gson.Gson
import dialogs.ErrorDialog
import network.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import steps.ClaimStep2Fragment
import steps.ClaimStep3Fragment
import steps.ClaimStep4Fragment
import steps.ClaimStep5Fragment
import steps.ClaimStep6Fragment
import java.io.File

/**
 * The claim form's steps 2 to 6 (package steps): claimant, accident, payment, documents and review, each shown in MainActivity's navigation host as the
 * claim form shows them, on the activity's AddClaimViewModel as the earlier steps leave it for a signed-in user.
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
        main = openMainWithMpin()
        claim = ViewModelProvider(main)[AddClaimViewModel::class.java]
        claim.initialize(main)
    }

    @After
    fun stop() = backend.shutdown()

    /** [step] as the claim form holds it: a child of the screen on show, which the navigation host holds. */
    private fun <T : Fragment> show(step: T): T {
        main.navHost.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.beginTransaction().add(step, "step").commitNow()
        settle()
        return step
    }

    private fun ClaimStep5Fragment.pick(button: View, name: String) {
        button.tap()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText("%PDF-1.4 $name") }
        onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    private fun <T> result(live: LiveData<Resource<T>>): T {
        live.observeForever {}
        settle { live.value?.status == Resource.Status.SUCCESS }
        return live.value!!.data!!
    }

    /** Picks row [position] of a spinner as a tap on it does (the listener is told on layout, which a detached step has not). */
    private fun Spinner.pick(position: Int) {
        setSelection(position)
        onItemSelectedListener!!.onItemSelected(this, null, position, 0)
    }

    @Test
    fun theClaimantAccidentAndPaymentStepsSetWhatTheirPagesRequireFromTheFormsLists() {
        claim.setClaimDropDown(result(claim.getClaimDropDown("en")))
        claim.setCityList(result(claim.getCities("en")))
        val claimant = show(ClaimStep2Fragment()).requireView()
        settle { claimant.findViewById<Spinner>(R.id.sp_insurance_company).count > 1 }
        assertEquals(account.nationalId, claimant.findViewById<EditText>(R.id.et_claimant_id).text.toString())
        claimant.findViewById<Spinner>(R.id.sp_insurance_company).pick(1)
        claimant.findViewById<View>(R.id.rb_third_party).tap()
        claimant.findViewById<Spinner>(R.id.sp_registration_type).pick(1)
        assertEquals(listOf(5, 2, 1), listOf(claim.insuranceCompanyLiveData.value?.insuranceID, claim.insuranceTypeLiveData.value,
            claim.registrationTypeLiveData.value))

        val accident = show(ClaimStep3Fragment()).requireView()
        accident.findViewById<View>(R.id.rb_najm_case).tap()
        assertEquals(main.getString(R.string.label_damage_type), claim.validatePage(2).second)
        (accident.findViewById<LinearLayout>(R.id.ll_damage_types).getChildAt(1) as CheckBox).tap()
        assertEquals(listOf("Injury"), claim.damageTypesLiveData.value!!.map { it.cRTypeDetailEnglishName })
        assertEquals(main.getString(R.string.case_number_label), claim.validatePage(2).second)
        accident.findViewById<EditText>(R.id.et_case_number).setText("NJ-0042")
        accident.findViewById<Spinner>(R.id.sp_requester_liability).pick(2)
        accident.findViewById<Spinner>(R.id.sp_receiver_liability).pick(4)
        assertEquals(main.getString(R.string.label_accident_location), claim.validatePage(2).second)
        accident.findViewById<Spinner>(R.id.sp_accident_city).pick(1)
        assertEquals(listOf("NJ-0042", "25%", "75%", claim.cityListLiveData.value!![0]), listOf(claim.caseNumberLiveData.value,
            claim.requesterLiabilityLiveData.value, claim.receiverLiabilityLiveData.value, claim.cityLiveData.value))

        val payment = show(ClaimStep4Fragment()).requireView()
        settle { payment.findViewById<Spinner>(R.id.sp_bank).count > 1 }
        payment.findViewById<Spinner>(R.id.sp_bank).pick(2)
        assertEquals(main.getString(R.string.nonnajm_dialog_receivingcity), claim.validatePage(3).second)
        payment.findViewById<Spinner>(R.id.sp_receiving_city).pick(1)
        payment.findViewById<IBANNumberController>(R.id.iban_controller).setIBANNumber("SA0380000000608010167519")
        assertTrue(claim.validatePage(3).first)
        assertEquals(listOf("Rajhi Bank", "0380000000608010167519"), listOf(claim.bankLiveData.value?.cRBankEnglishName, claim.ibanLiveData.value))
    }

    @Test
    fun theDocumentsStepListsTheDocumentsAskedAndTakesTheFilesPickedForThemAndBeside() {
        claim.estimate.value = Gson().fromJson("{\"IsWorkShopClient\":false,\"TowingservicesAmount\":300.0}", EstimateEntity::class.java)
        val step = show(ClaimStep5Fragment())
        step.loadDocuments()
        settle { claim.documentsLiveData.value != null }
        val list = step.requireView().findViewById<RecyclerView>(R.id.rv_documents)
        assertEquals(listOf("Accident report", "Vehicle registration", "Invoices of the additional expenses"),
            list.rows().map { it.findViewById<TextView>(R.id.tv_document_name).text.toString() })
        assertTrue(backend.claimSteps.requests.single().getBoolean("IsAdditionalExpenseDocument"))
        assertEquals(main.getString(R.string.claim_validation, 1, "Accident report"), claim.validatePage(4).second)

        list.rows().forEachIndexed { i, row -> step.pick(row, "document$i.pdf") }
        step.pick(step.requireView().findViewById(R.id.btn_add_other), "other.pdf")

        assertEquals(listOf(listOf("document0.pdf"), listOf("document1.pdf"), listOf("document2.pdf"), listOf("other.pdf")),
            step.collectClaimDocuments().map { doc -> doc.fileNameLists.map { File(it).name } })
        assertEquals(listOf("other.pdf"), step.collectAdditionalDocuments().map { it.documentName })
        assertEquals(4, claim.documentsLiveData.value!!.size)
        assertTrue(claim.validatePage(4).first)
    }

    @Test
    fun theReviewSubmitsTheClaimAndItsCodeFilesItUnderItsNumberAWrongCodeDoesNot() {
        claim.ownerIdLiveData.value = account.nationalId
        claim.caseTypeLiveData.value = 1
        claim.caseNumberLiveData.value = "NJ-0042"
        claim.ibanLiveData.value = "0380000000608010167519"
        claim.claimAmountLiveData.value = "6375.0"
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "report.pdf").apply { writeText("%PDF-1.4 report") }
        claim.documentsLiveData.value = listOf(CRDocumentEntity(0, 0, 7, "Accident report", "", null, null, "report.pdf", file.path, true,
            false, account.nationalId, ".pdf", false, 3, 1, arrayListOf(file.path)))
        val step = show(ClaimStep6Fragment())
        assertEquals(listOf("NJ-0042", "SA0380000000608010167519", "6375.0", "1"),
            listOf(R.id.tv_case_number, R.id.tv_iban, R.id.tv_claim_amount, R.id.tv_documents).map { step.requireView().findViewById<TextView>(it).text.toString() })

        step.requireView().findViewById<View>(R.id.btn_submit_claim).tap()
        settle { backend.addClaim.sentOtps.containsKey(account.nationalId) }
        val held = backend.addClaim.claims.single()
        assertEquals("SA0380000000608010167519", held.request.getString("IBANNo"))
        assertEquals("NJ-0042", held.request.getString("CaseNumber"))
        val codeCheck = main.supportFragmentManager.findFragmentByTag("claim_otp") as OTPDialogForClaims
        val code = backend.addClaim.sentOtps.getValue(account.nationalId)

        codeCheck.requireView().findViewById<View>(R.id.otp_view).typeDigits(String.format("%04d", (code.toInt() + 1) % 10000))
        codeCheck.requireView().findViewById<View>(R.id.submit_button).tap()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") is ErrorDialog }
        assertFalse(held.confirmed)

        codeCheck.requireView().findViewById<View>(R.id.otp_view).typeDigits(code)
        codeCheck.requireView().findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.navigation_submittedclaimdetailfragment && !codeCheck.isAdded }
        assertTrue(held.confirmed)
        assertFalse(codeCheck.isAdded)
        assertEquals(held.number, main.navHost.childFragmentManager.primaryNavigationFragment!!.requireArguments().getString("LIST"))
    }
}
