package com.dradario.publicapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start, signed in: the e-services menu's damage assessment, the user's cases, a case's summary and its claims. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class DamageAssessmentTest {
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
     * Seeds an assessment with a fixed plate, insurer, owner name, policy, liability of 25 and
     * cost of 4500.0; only the case number, the pending flag and the owner vary.
     */
    private fun assessment(case: String, pending: Boolean = false, owner: String = account.nationalId) {
        backend.ecrDashboard.assessments += EcrDashboardApi.DamageAssessment(
            owner, case, "DA-$case", "ABC 123", "First Insurance", "Sami Owner", "POL-7", "Comprehensive", 25, 4500.0, pending
        )
    }

    @Test
    fun theMenusDamageAssessmentListsTheUsersAssessedCasesAndACaseOpensItsSummary() {
        assessment("C-100")
        // C-200 is pending and C-900 belongs to another national id, so neither should be listed.
        assessment("C-200", pending = true)
        assessment("C-900", owner = "1000000009")

        val main = openMainWithMpin()
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        val menu = main.findViewById<RecyclerView>(R.id.rv_services)
        // Picks the menu row whose first visible text is the damage assessment title.
        menu.rows().first { visibleTexts(it).firstOrNull() == main.getString(R.string.ecr_da_list) }.tap()
        settle { main.destination == R.id.nav_ecrdafragment && backend.received.any { it.first == "GetCaseListForECR" } }
        settle()

        val cases = main.findViewById<RecyclerView>(R.id.caseRecyclerView).rows()
        // Only C-100 is listed, showing its plate, insurer and cost as text.
        assertEquals(listOf(listOf("C-100", "ABC 123", "First Insurance", "4500.0")), cases.map { visibleTexts(it) })
        cases[0].tap()
        settle { main.destination == R.id.nav_da_summary && backend.received.any { it.first == "GetDACaseDetails" } }
        settle()
        assertEquals("DA-C-100", main.findViewById<TextView>(R.id.txtCaseNoToDADoneValue).text.toString())
        assertEquals("ABC 123", main.findViewById<TextView>(R.id.txtPlateNoValue).text.toString())
        // The liability of 25 is shown with a percent sign added.
        assertEquals("25%", main.findViewById<TextView>(R.id.txtOtherPartyLiabilityValue).text.toString())
        assertEquals("4500.0", main.findViewById<TextView>(R.id.txtAssesCostValue).text.toString())
        assertTrue(main.findViewById<View>(R.id.btnContinue).isShown)

        // Continue goes on to the claims on the case.
        main.findViewById<View>(R.id.btnContinue).tap()
        settle()
        assertEquals(R.id.nav_claim, main.destination)
    }
}
