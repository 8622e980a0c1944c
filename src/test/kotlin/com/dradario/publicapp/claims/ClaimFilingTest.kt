package com.dradario.publicapp.claims

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.ClaimsApi
import backend.EcrClaimApi
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.destination
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.typeDigits
import com.dradario.publicapp.visibleTexts
import org.json.JSONObject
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
 * Filing a claim, signed in from the start: an ECR claim request submitted by the code sent to the user (a wrong code
 * refused) and numbered; a claim on a case not reported through the app (NonNajmFragment), what its form requires in
 * turn and the insurer checked against the receiving city.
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

    /** The e-services menu's claim item, then the claim menu's new claim. */
    private fun openNewClaim(main: MainActivity) {
        main.findViewById<View>(R.id.tv_all).performClick()
        settle()
        main.findViewById<RecyclerView>(R.id.rv_services).rows()
            .first { visibleTexts(it).firstOrNull() == main.getString(R.string.ecr_claim_list) }.performClick()
        settle { main.destination == R.id.nav_claim }
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].performClick()
        settle { main.destination == R.id.navigation_newclaimfragment && backend.received.any { it.first == "GetClaimModuleCaseList" } }
        settle()
    }

    @Test
    fun anEcrClaimRequestIsSubmittedByTheCodeSentAndGetsItsClaimNumber() {
        backend.start()
        val account = backend.signedInEcrUser()
        val case = ClaimsApi.ClaimableCase(account.nationalId, "C-800", "First Insurance", listOf("ABC 123"),
            parties = listOf(ClaimsApi.OtherParty(21, "KLM 21", 100, 5, actionFor = 1, claimId = 1)))
        backend.claims.cases += case
        backend.ecrClaim.requests += EcrClaimApi.Request(1, "ECR-000001", account.nationalId, case, JSONObject())
        backend.claimFollowUp.unfinishedEcr[1] = "SA0380000000608010167519" to 1
        val main = openMainWithMpin()

        // The party whose claim request is made: its request's report, the terms, then the code sent.
        openNewClaim(main)
        main.findViewById<RecyclerView>(R.id.claims_list).rows()[0].findViewById<View>(R.id.submit_button).performClick()
        settle { main.destination == R.id.nav_claim_parties && backend.received.any { it.first == "GetCities" } }
        settle()
        main.findViewById<View>(R.id.city_selector).performClick()
        settle()
        pick(2)
        settle { backend.received.any { it.first == "GetCasePartyDetails" } }
        settle()
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.more_button).performClick()
        settle { main.destination == R.id.nav_ecrClaim_PDF }
        settle()
        main.screen().findViewById<View>(R.id.terms_check_box).performClick()
        main.screen().findViewById<View>(R.id.submit_button).performClick()
        settle { main.destination == R.id.nav_ecrClaim_Submit && backend.ecrClaim.sentOtps.containsKey(account.nationalId) }
        settle()
        assertTrue(visibleTexts(main.screen()).contains("SA0380xxxxxxxxxxxxxx7519"))

        val code = backend.ecrClaim.sentOtps.getValue(account.nationalId)
        main.screen().findViewById<View>(R.id.otp_view).typeDigits(String.format("%04d", (code.toInt() + 1) % 10000))
        main.screen().findViewById<View>(R.id.submit_button).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "The verification code is not correct" }
        assertEquals(R.id.nav_ecrClaim_Submit, main.destination)
        assertTrue(backend.claims.claims.isEmpty())

        main.screen().findViewById<View>(R.id.otp_view).typeDigits(code)
        main.screen().findViewById<View>(R.id.submit_button).performClick()
        settle { main.destination == R.id.nav_ecrClaim_Success }
        settle()
        val claim = backend.claims.claims.single()
        assertEquals("ECR-000001", claim.requestNumber)
        assertEquals(claim.claimNumber, main.screen().findViewById<TextView>(R.id.tv_cr_number).text.toString())
    }

    @Test
    fun aNonNajmClaimAsksForCityLiabilityPartyTypeAndInsurerInTurnAndChecksTheInsurersCity() {
        backend.start()
        backend.signedInEcrUser()
        backend.claims.insurerCities[5] = setOf(2)
        val main = openMainWithMpin()
        openNewClaim(main)
        main.screen().findViewById<View>(R.id.non_najm_button).performClick()
        settle { main.destination == R.id.nav_claim_non_najm && backend.received.any { it.first == "GetClaimDropDown" } }
        settle()

        val screen = main.screen()
        fun proceedAsks(message: Int) {
            screen.findViewById<View>(R.id.btn_proceed).performClick()
            settle()
            assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast())
        }
        proceedAsks(R.string.nonnajm_dialog_receivingcity)
        screen.findViewById<View>(R.id.tv_city).performClick()
        pick(2) // Riyadh (1), the cities sorted by name
        proceedAsks(R.string.label_select_liability)
        screen.findViewById<View>(R.id.tv_liability).performClick()
        pick(4) // 100%: comprehensive only
        assertTrue(screen.findViewById<RadioButton>(R.id.rd_comprehensive).isChecked)
        assertFalse(screen.findViewById<RadioButton>(R.id.rd_third_party_vehicle).isEnabled)
        settle { backend.received.any { it.first == "GetInsuranceCompanies" } }
        settle()
        proceedAsks(R.string.validation_select_partytype)
        screen.findViewById<RadioButton>(R.id.rd_party_with_vehicle).performClick()
        proceedAsks(R.string.label_select_your_insurancecompany)
        screen.findViewById<View>(R.id.tv_insurance_company).performClick()
        pick(0) // First Insurance, which takes claims in Jeddah only
        assertEquals("First Insurance", screen.findViewById<TextView>(R.id.tv_insurance_company).text.toString())

        screen.findViewById<View>(R.id.btn_proceed).performClick()
        settle { backend.received.count { it.first == "ValidateInsuranceCompanyCR" } == 1 }
        settle()
        assertEquals(main.getString(R.string.nonnajm_error_msg), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        assertEquals(R.id.nav_claim_non_najm, main.destination)
    }
}
