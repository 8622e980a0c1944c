package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.ClaimsApi
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.destination
import com.dradario.publicapp.model.BankEntity
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.rows
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.turn
import com.dradario.publicapp.typeDigits
import com.dradario.publicapp.ui.claim.iban.ClaimECRViewModel
import com.dradario.publicapp.ui.claim.iban.OtpDialog
import com.dradario.publicapp.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import va.MobileNumberDialog

/**
 * From the start, signed in: a claim on another party of a case through the ECR claim (the IBAN verified as the
 * account holder's, the claim request's details, the code that submits it), and a claim by someone not the owner.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class EcrClaimTest {
    private val backend = BackendStandIn()
    private val iban = "0380000000608010167519"

    @After
    fun stop() = backend.shutdown()

    /**
     * The most recent dialog's shadow, used to click list items and read alert messages.
     */
    private fun latestAlert() = shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog)

    /** The claim menu's new claim, the case's parties in Riyadh, then the ECR claim on the first party (its request, with [claimId]). */
    private fun openEcrClaim(ownerId: String, claimId: Int = 0): MainActivity {
        backend.start()
        val account = backend.signedInEcrUser(nationalId = ownerId)
        // The case's single party has assessmentCost 4200, which the claim details later show as
        // the claim amount.
        backend.claims.cases += ClaimsApi.ClaimableCase(
            account.nationalId, "C-800", "First Insurance", listOf("ABC 123"), assessmentCost = "4200",
            parties = listOf(ClaimsApi.OtherParty(21, "KLM 21", 100, 5, actionFor = 1, claimId = claimId)),
        )
        val main = openMainWithMpin()
        // Permissions are granted before the flow starts, so no permission prompt interrupts it.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        openNewClaim(main, backend)
        main.findViewById<RecyclerView>(R.id.claims_list).rows()[0].findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.nav_claim_parties && backend.received.any { it.first == "GetCities" } }
        settle()
        main.findViewById<View>(R.id.city_selector).tap()
        settle()
        // Item 2 is the same city the other claim tests pick, the one where an insurer takes
        // claims.
        latestAlert().clickOnItem(2)
        settle { backend.received.any { it.first == "GetCasePartyDetails" } }
        settle()
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.more_button).tap()
        // A party with a claim ID resumes that request and waits for FetchUnfinishedClaim. Without
        // one, the new-claim first step opens after its dropdowns load.
        val (screen, request) = if (claimId > 0) R.id.nav_ecrClaim to "FetchUnfinishedClaim" else R.id.nav_ecrNewClaimOne to "FetchDropDowns"
        settle { main.destination == screen && backend.received.any { it.first == request } }
        settle()
        return main
    }

    /** The first step filled in: the IBAN, the first bank, a building address and the first licence type. */
    private fun fillFirstStep(main: MainActivity, iban: String) {
        main.findViewById<IBANNumberController>(R.id.iban_input).setIBANNumber(iban)
        main.findViewById<View>(R.id.tv_bank_name).tap()
        settle()
        latestAlert().clickOnItem(0)
        listOf(R.id.et_building_no to "1234", R.id.et_street to "King Fahd", R.id.et_secondary_no to "5678",
            R.id.et_district to "Olaya", R.id.et_postal_code to "12345", R.id.et_city to "Riyadh")
            .forEach { (id, text) -> main.findViewById<EditText>(id).setText(text) }
        main.findViewById<View>(R.id.tv_license_type).tap()
        settle()
        latestAlert().clickOnItem(0)
        settle()
    }

    private fun next(main: MainActivity) {
        main.findViewById<View>(R.id.btn_next).tap()
        settle()
    }

    private fun count(method: String) = backend.received.count { it.first == method }

    /**
     * The view of the fragment the nav host is currently showing.
     */
    private fun MainActivity.screen(): View = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()

    @Test
    fun anEcrClaimIsPaidToTheOwnersVerifiedIbanAndSubmittedWithTheCodeSent() {
        val main = openEcrClaim("1000000009")
        // The IBAN belongs to a different ID than the signed-in owner 1000000009, so verifying it
        // fails.
        backend.addClaim.ibanHolders["SA$iban"] = "1000000001"
        fillFirstStep(main, iban)

        // Not the owner's account: refused, and the same IBAN again is refused without asking again.
        next(main)
        settle { count("VerifyIban") == 1 }
        settle()
        assertEquals("The IBAN does not belong to the vehicle's owner", latestAlert().message)
        next(main)
        // The second Next with the same IBAN makes no second VerifyIban call and stays on the
        // first step.
        assertEquals(1, count("VerifyIban"))
        assertEquals(R.id.nav_ecrNewClaimOne, main.destination)

        val held = "0380000000608010167520"
        backend.addClaim.ibanHolders["SA$held"] = "1000000009"
        main.findViewById<IBANNumberController>(R.id.iban_input).setIBANNumber(held)
        next(main)
        settle { main.destination == R.id.nav_ecr_claim_detail }
        settle()
        // The request carries the first step's fields. LicenseTypeId 1 comes from the first
        // licence type picked in fillFirstStep.
        val request = backend.ecrClaim.requests.single()
        assertEquals("SA$held", request.body.getString("IBANNumber"))
        assertEquals("1234", request.body.getString("BuildingNo"))
        assertEquals(1, request.body.getInt("LicenseTypeId"))
        assertEquals(listOf("C-800"), visibleTexts(main.findViewById(R.id.tv_accident_number)))
        assertEquals(listOf("KLM 21"), visibleTexts(main.findViewById(R.id.tv_plate_number)))
        // The claim amount shown is the case's assessmentCost.
        assertEquals(listOf("4200"), visibleTexts(main.findViewById(R.id.tv_claim_amount)))
        assertEquals(listOf("16/12/2026"), visibleTexts(main.findViewById(R.id.tv_claim_date)))

        // The code sheet opens only once the terms are accepted; a wrong code is refused.
        main.findViewById<View>(R.id.cb_terms).tap()
        main.findViewById<View>(R.id.btn_submit).tap()
        settle { backend.ecrClaim.sentOtps.containsKey("1000000009") }
        settle()
        val detail: Fragment = main.navHost.childFragmentManager.primaryNavigationFragment!!
        // The code sheet is a child of the detail fragment, not of the activity, under the tag
        // "otpDialog".
        val sheet = (detail.childFragmentManager.findFragmentByTag("otpDialog") as OtpDialog).requireView()
        val code = backend.ecrClaim.sentOtps.getValue("1000000009")
        // The same wrapping offset as elsewhere, so the code typed is always four digits and never
        // the real one.
        sheet.findViewById<EditText>(R.id.otp_input).setText(String.format("%04d", (code.toInt() + 1) % 10000))
        sheet.findViewById<View>(R.id.verify_button).tap()
        settle { count("SubmitEcrClaim") == 1 }
        settle()
        assertEquals("The verification code is not correct", ShadowToast.getTextOfLatestToast())
        assertNull(request.submittedAs)

        sheet.findViewById<EditText>(R.id.otp_input).setText(code)
        sheet.findViewById<View>(R.id.verify_button).tap()
        settle { count("SubmitEcrClaim") == 2 }
        settle()
        val claim = backend.claims.claims.single()
        // The right code links the request to the new claim: submittedAs equals the claim number,
        // and the claim keeps the case and request numbers.
        assertEquals(claim.claimNumber, request.submittedAs)
        assertEquals(listOf("C-800", request.number), listOf(claim.caseNumber, claim.requestNumber))
        assertEquals("Your claim ${claim.claimNumber} was submitted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRequestLeftBeforeItsCodeIsResumedFromItsPartyThroughItsReportAndSubmittedByTheCodeSent() {
        // The holder is registered before the first step, so the first Next passes verification.
        backend.addClaim.ibanHolders["SA$iban"] = "1000000009"
        val main = openEcrClaim("1000000009")
        fillFirstStep(main, iban)
        next(main)
        settle { main.destination == R.id.nav_ecr_claim_detail && backend.ecrClaim.requests.isNotEmpty() }
        val request = backend.ecrClaim.requests.single()

        // Left before its code: the party now opens its request's report, the terms, then the code sent.
        main.onBackPressedDispatcher.onBackPressed()
        // Going back reloads the parties, which makes the second GetCasePartyDetails call. The
        // party now has a request, so its button opens the report screen instead of the first
        // step.
        settle { main.destination == R.id.nav_claim_parties && count("GetCasePartyDetails") == 2 }
        settle()
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.more_button).tap()
        settle { main.destination == R.id.nav_ecrClaim_PDF }
        settle()
        main.screen().findViewById<View>(R.id.terms_check_box).tap()
        main.screen().findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.nav_ecrClaim_Submit && backend.ecrClaim.sentOtps.containsKey("1000000009") }
        settle()
        // The submit screen shows the IBAN masked, with its first six and last four characters
        // kept.
        assertTrue(visibleTexts(main.screen()).contains("SA0380xxxxxxxxxxxxxx7519"))
        main.screen().findViewById<View>(R.id.otp_view).typeDigits(backend.ecrClaim.sentOtps.getValue("1000000009"))
        main.screen().findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.nav_ecrClaim_Success }
        settle()
        val claim = backend.claims.claims.single()
        // The resumed request is submitted as the claim, and the success screen shows that claim's
        // number.
        assertEquals(listOf(request.number, claim.claimNumber), listOf(claim.requestNumber, request.submittedAs))
        assertEquals(claim.claimNumber, main.screen().findViewById<TextView>(R.id.tv_cr_number).text.toString())
    }

    /** The phone is turned while the claim request asks for the new mobile number: Android rebuilds the request's screen. */
    @Test
    fun aTurnWhileTheNewMobileNumberIsAskedForKeepsTheClaimRequestOpen() {
        // Claim ID 61 opens the resumed request screen, which has the mobile edit button.
        val main = openEcrClaim("1000000009", claimId = 61)
        main.findViewById<View>(R.id.mobile_edit_button).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation_yes).tap()
        settle()
        assertTrue(main.supportFragmentManager.fragments.any { it is MobileNumberDialog })
        // After the activity is rebuilt, its nav host is still on the request screen.
        assertEquals(R.id.nav_ecrClaim, main.turn().destination)
    }

    @Test
    fun anOwnerWhoseIdHasASevenIsVerifiedTooAndAnUnfinishedStepIsNotSent() {
        val main = openEcrClaim("1000000007")
        // With nothing filled, the first missing field is the IBAN.
        next(main)
        assertEquals(main.getString(R.string.new_claim_payment_iban_number_validation), ShadowToast.getTextOfLatestToast())
        fillFirstStep(main, iban)
        // With every field filled except the district, Next stops on the district, and no
        // FetchRequestClaim is sent.
        main.findViewById<EditText>(R.id.et_district).setText("")
        next(main)
        assertEquals(main.getString(R.string.plz_enter_district), ShadowToast.getTextOfLatestToast())
        assertEquals(0, count("FetchRequestClaim"))

        main.findViewById<EditText>(R.id.et_district).setText("Olaya")
        backend.addClaim.ibanHolders["SA$iban"] = "1000000007"
        next(main)
        settle { main.destination == R.id.nav_ecr_claim_detail }
        assertEquals(1, count("VerifyIban"))
        assertEquals("SA$iban", backend.ecrClaim.requests.single().body.getString("IBANNumber"))
    }

    @Test
    fun theFirstStepAsksForAValidIbanABankAnAddressOfTheTypeChosenAndALicenceType() {
        backend.start()
        backend.signedInEcrUser()
        val main = openMainWithMpin()
        // The view model is given the activity as context, and its messages are compared with the
        // activity's strings.
        val claim = ViewModelProvider(main)[ClaimECRViewModel::class.java].apply { initContext(main) }
        fun message() = claim.validateStep(0).second

        assertEquals(main.getString(R.string.new_claim_payment_iban_number_validation), message())
        // Each value is checked in turn: two characters shorter than the valid IBAN, then the full
        // IBAN with its "SA" prefix. Both are refused as invalid, and only the 22-character form
        // without the prefix passes on to the bank check.
        claim.getIban().value = "03800000006080101675"
        assertEquals(main.getString(R.string.new_claim_payment_valid_iban_number_validation), message())
        claim.getIban().value = "SA0380000000608010167519"
        assertEquals(main.getString(R.string.new_claim_payment_valid_iban_number_validation), message())
        claim.getIban().value = iban
        assertEquals(main.getString(R.string.label_bank_name), message())
        claim.getBankEntity().value = BankEntity(1, "National Bank", "", true, 0, "")
        assertEquals(main.getString(R.string.plz_enter_building_no), message())
        // When the address type is not building, the step asks for a short address instead of the
        // building fields.
        claim.getAddressTypeBuilding().value = false
        assertEquals(main.getString(R.string.plz_enter_short_address), message())
        claim.getShortAddress().value = "RRRD2929"
        assertEquals(main.getString(R.string.activity_vehicle_info_hint_license_type), message())
        claim.getLicenseType().value = com.dradario.publicapp.model.ClaimLicenseTypeMaster(1, "", "Private", 0, "")
        assertTrue(claim.validateStep(0).first)
    }

    @Test
    fun aClaimBySomeoneNotTheOwnerNeedsTheOwnersIdTheCaseAndTheDriverAndACaseHeldUnderThatOwner() {
        backend.start()
        val account = backend.signedInEcrUser()
        // The case is held under another ID, 1000000002, not under the signed-in account.
        backend.claims.cases += ClaimsApi.ClaimableCase("1000000002", "C-900", "First Insurance", listOf("DEF 9"),
            parties = listOf(ClaimsApi.OtherParty(31, "KLM 31", 100, 5)))
        val main = openMainWithMpin()
        openNewClaim(main, backend)
        main.findViewById<View>(R.id.not_owner_button).tap()
        settle { main.destination == R.id.nav_claim_corporate }

        // Taps Proceed and returns the latest toast, which names the first field that is still
        // missing.
        fun proceed(): CharSequence? {
            main.findViewById<View>(R.id.proceed_button).tap()
            settle()
            return ShadowToast.getTextOfLatestToast()
        }
        // The order of the missing fields: the owner's ID, then the accident number, then the
        // driver's ID.
        assertEquals(main.getString(R.string.label_owneridentitynumber), proceed())
        main.findViewById<EditText>(R.id.owner_id_input).setText("1000000002")
        assertEquals(main.getString(R.string.enter_accident_number), proceed())
        main.findViewById<EditText>(R.id.case_number_input).setText("C-901")
        assertEquals(main.getString(R.string.claim_DriverIdentificationNumber), proceed())

        // Not the owner's vehicle driver: the driver's ID is not asked for.
        main.findViewById<View>(R.id.not_owner_check_box).tap()
        assertFalse(main.findViewById<View>(R.id.owner_id_input).isEnabled)
        // The case number C-901 is not held under 1000000002, so ValidateCorporateUser refuses it.
        // The refusal shows as an alert, and the screen stays put.
        proceed()
        settle { count("ValidateCorporateUser") == 1 }
        settle()
        assertEquals("The accident number does not match the owner's ID", latestAlert().message)
        assertEquals(R.id.nav_claim_corporate, main.destination)

        main.findViewById<EditText>(R.id.case_number_input).setText("C-900")
        proceed()
        settle { main.destination == R.id.nav_claim_parties }
        assertEquals(account.nationalId, utils.AppUtils.getDecryptedString(
            backend.received.last { it.first == "ValidateCorporateUser" }.second.getString("LoggedInNationalId")))

        // The case's parties, found under the owner's ID for the receiving city picked.
        settle { backend.received.any { it.first == "GetCities" } }
        settle()
        main.findViewById<View>(R.id.city_selector).tap()
        settle()
        latestAlert().clickOnItem(2)
        settle { backend.received.any { it.first == "GetCasePartyDetails" } }
        settle()
        // The parties listed are the other owner's case's parties, so only "KLM 31" appears.
        assertEquals(listOf("KLM 31"), main.findViewById<RecyclerView>(R.id.recycler_view).rows().map { visibleTexts(it).first() })

        // The party picked, its insurer taking claims in Riyadh: the claim's details, as for the user's own claim.
        backend.claims.insurerCities[5] = setOf(1)
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.more_button).tap()
        // With its insurer taking claims in the picked city, the party opens the same claim form
        // as the user's own claim.
        settle { main.destination == R.id.nav_add_claim }
        assertEquals(R.id.nav_add_claim, main.destination)
    }
}
