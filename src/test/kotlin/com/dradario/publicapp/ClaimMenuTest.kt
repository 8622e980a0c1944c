package com.dradario.publicapp

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.ClaimsApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** From the start, signed in: the e-services menu's claim record lists the user's claims; its claim item opens the claim menu, a new claim's cases and a case's parties. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimMenuTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * Adds a held claim whose date's day is the number of claims already held plus one, so the
     * first seeded claim gets day 01 and the second day 02; the owner defaults to the signed-in
     * user.
     */
    private fun claim(case: String, number: String, stage: String, unfinished: Boolean = false, owner: String = account.nationalId) {
        backend.claims.claims += ClaimsApi.HeldClaim(owner, case, number, "REQ-$number", stage, "2026-12-0${backend.claims.claims.size + 1}", unfinished = unfinished)
    }


    @Test
    fun theClaimRecordListsTheUsersSubmittedClaimsNewestFirst() {
        // CL-3 is unfinished and CL-9 belongs to another national id, so neither should be listed.
        claim("C-100", "CL-1", "Under review")
        claim("C-200", "CL-2", "Paid")
        claim("C-300", "CL-3", "Started", unfinished = true)
        claim("C-900", "CL-9", "Paid", owner = "1000000009")

        val main = openMainWithMpin()
        main.openMenuItem(R.string.rc_claim_record)
        settle()
        // Waits for both the claim record destination and its history request; the plain settle
        // calls before and after flush pending work on either side.
        settle { main.destination == R.id.navigation_claim_submitted && backend.received.any { it.first == "GetClaimModuleHistory" } }
        settle()

        val rows = main.findViewById<RecyclerView>(R.id.claim_history_list).rows()
        // Newest first: CL-2, with day 02, comes before CL-1, with day 01.
        assertEquals(
            listOf(listOf("CL-2", "Paid", "2026-12-02"), listOf("CL-1", "Under review", "2026-12-01")),
            rows.map { visibleTexts(it) },
        )
    }

    @Test
    fun theClaimMenuOffersToClearUnfinishedClaimsAndTheStandInDropsThem() {
        claim("C-100", "CL-1", "Under review")
        // Two unfinished claims, CL-3 and CL-4, beside one finished claim.
        claim("C-300", "CL-3", "Started", unfinished = true)
        claim("C-400", "CL-4", "Started", unfinished = true)

        val main = openMainWithMpin()
        main.openMenuItem(R.string.ecr_claim_list)
        settle()
        settle { main.destination == R.id.nav_claim && backend.received.any { it.first == "GetClaimResult" } }
        settle()
        // The claim menu's first row is the new-claim item; take(1) compares only its first text.
        assertEquals(listOf(main.getString(R.string.rc_new_claim)), visibleTexts(main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0]).take(1))

        // Because unfinished claims are held, the menu shows a dialog offering to clear them, and
        // its positive button accepts.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        settle { backend.received.any { it.first == "GetClaimClearResult" } }
        settle()
        assertEquals(listOf("CL-1"), backend.claims.claims.map { it.claimNumber })
    }

    @Test
    fun aNewClaimListsTheCasesToClaimOnAndRefusesAnOldAccidentOrAnUnchosenVehicle() {
        // inDateRange = false puts C-500 outside the accident date range the app accepts.
        backend.claims.cases += ClaimsApi.ClaimableCase(account.nationalId, "C-500", "First Insurance", listOf("ABC 123"), inDateRange = false)
        // C-600 has two plates, so the user must choose one before going on.
        backend.claims.cases += ClaimsApi.ClaimableCase(account.nationalId, "C-600", "Second Insurance", listOf("XYZ 1", "XYZ 2"))
        // Another owner's case, which should not be listed.
        backend.claims.cases += ClaimsApi.ClaimableCase("1000000009", "C-900", "First Insurance", listOf("DEF 9"))

        val main = openMainWithMpin()
        main.openMenuItem(R.string.ecr_claim_list)
        settle()
        settle { main.destination == R.id.nav_claim }
        // The first row of the claim menu is the new-claim item.
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].tap()
        settle { main.destination == R.id.navigation_newclaimfragment && backend.received.any { it.first == "GetClaimModuleCaseList" } }
        settle()

        val cases = main.findViewById<RecyclerView>(R.id.claims_list).rows()
        // Only the signed-in user's two cases are listed, in the order they were seeded.
        assertEquals(listOf("C-500", "C-600"), cases.map { visibleTexts(it).first() })
        cases[0].findViewById<View>(R.id.submit_button).tap()
        settle()
        // C-500's submit is refused with the old-accident message in an alert.
        assertEquals(main.getString(R.string.old_accident_error_msg), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        cases[1].findViewById<View>(R.id.submit_button).tap()
        settle()
        // C-600's submit, with no plate chosen, is refused with the choose-plate message, and the
        // screen stays where it was.
        assertEquals(main.getString(R.string.pl_select_plate_number_to_proceed), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        assertEquals(main.destination, R.id.navigation_newclaimfragment)
    }

    @Test
    fun aCasesPartiesAreListedForTheReceivingCityAndAClaimedPartyOrAnInsurerNotInTheCityIsRefused() {
        // One case with two other parties; the second is already claimed, as submitted = true
        // marks.
        backend.claims.cases += ClaimsApi.ClaimableCase(
            account.nationalId, "C-700", "First Insurance", listOf("ABC 123"),
            parties = listOf(ClaimsApi.OtherParty(11, "KLM 11", 100, 5), ClaimsApi.OtherParty(12, "KLM 12", 50, 5, submitted = true)),
        )
        // Key 5 is the same value given last to each party above, and it is allowed a single city,
        // 1.
        backend.claims.insurerCities[5] = setOf(1)

        val main = openMainWithMpin()
        main.openMenuItem(R.string.ecr_claim_list)
        settle()
        settle { main.destination == R.id.nav_claim }
        main.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].tap()
        settle { main.destination == R.id.navigation_newclaimfragment && backend.received.any { it.first == "GetClaimModuleCaseList" } }
        settle()
        main.findViewById<RecyclerView>(R.id.claims_list).rows()[0].findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.nav_claim_parties && backend.received.any { it.first == "GetCities" } }
        settle()

        main.findViewById<View>(R.id.city_selector).tap()
        settle()
        // The cities by name: Dammam, Jeddah, Riyadh; the insurer takes claims in Riyadh only.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(1)
        settle { backend.received.any { it.first == "GetCasePartyDetails" } }
        settle()
        val parties = main.findViewById<RecyclerView>(R.id.recycler_view).rows()
        assertEquals(listOf("KLM 11", "KLM 12"), parties.map { visibleTexts(it).first() })

        // The already-claimed party is refused with a toast.
        parties[1].findViewById<View>(R.id.more_button).tap()
        settle()
        assertEquals(main.getString(R.string.claim_already_submitted_data), ShadowToast.getTextOfLatestToast())
        parties[0].findViewById<View>(R.id.more_button).tap()
        settle { backend.received.any { it.first == "ValidateInsuranceCompanyCR" } }
        settle()
        assertEquals(main.getString(R.string.nonnajm_error_msg), ShadowToast.getTextOfLatestToast())
        // Both refusals leave the user on the parties screen.
        assertEquals(R.id.nav_claim_parties, main.destination)
    }
}
