/*
 * Checks, in Robolectric against a BackendStandIn with an ECR user signed in, the accident list
 * under the e-services menu's My accidents and the summary opened from a row's details button.
 * Each test seeds accidents, opens MainActivity through the MPIN and opens My accidents. It then
 * waits on the GetAccidentList request and lays out the list so that its rows can be read.
 */
package com.dradario.publicapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, signed in: the ECR dashboard's accident list with the user's accidents, and an accident's summary
 * opened from it, from the e-services menu's My accidents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class EcrAccidentsTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // signedInEcrUser also sets the language to English, which the expected texts below rely
        // on.
        account = backend.signedInEcrUser()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    @Test
    fun theAccidentListShowsTheUsersTwoAccidents() {
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-1", "ABC 123", 100, 24.71, 46.67)
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-2", "XYZ 987", 0, 21.54, 39.17)
        // Belongs to another national ID, so it must be left out of the user's list of two.
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident("1000000009", "ACC-9", "QQQ 111", 50, 0.0, 0.0)

        val main = openMainWithMpin()
        main.openMenuItem(R.string.menu_label_my_accidents)
        settle { backend.received.any { it.first == "GetAccidentList" } }
        settle()

        val list = main.findViewById<RecyclerView>(R.id.rvAccidents)
        // Measuring and laying out the list makes its rows exist as children to be read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // Only each row's first three visible texts are compared: case number, plate, and the
        // percentage given to the backend, shown with a percent sign, so 100 shows as 100%.
        assertEquals(
            listOf(listOf("ACC-1", "ABC 123", "100%"), listOf("ACC-2", "XYZ 987", "0%")),
            (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).take(3) }
        )
        // The empty-state view stays hidden when the user has accidents.
        assertEquals(View.GONE, main.findViewById<View>(R.id.noRecordsView).visibility)
    }

    @Test
    fun anAccidentsDetailsOpenItsSummaryFromTheStandIn() {
        // The longer constructor adds the insurer, owner, policy number and policy type that the
        // summary shows.
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(
            account.nationalId, "ACC-1", "ABC 123", 100, 24.71, 46.67, "Gulf Insurance", "Sara Ali", "POL-77", "Comprehensive"
        )
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(
            account.nationalId, "ACC-2", "XYZ 987", 25, 21.54, 39.17, "Najm Cover", "Omar Saad", "POL-88", "Third party"
        )

        val main = openMainWithMpin()
        main.openMenuItem(R.string.menu_label_my_accidents)
        settle { backend.received.any { it.first == "GetAccidentList" } }
        settle()
        val list = main.findViewById<RecyclerView>(R.id.rvAccidents)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // Row 1 is ACC-2, so the summary must show the second accident's details, not the first's.
        list.getChildAt(1).findViewById<View>(R.id.btn_details).tap()
        // The summary is filled from a GetAccidentHistory request.
        settle { backend.received.any { it.first == "GetAccidentHistory" } }
        settle()

        assertEquals(R.id.nav_accident_summary, main.navHost.navController.currentDestination?.id)
        // The expected order follows the view ids below, with the 25 seeded shown as 25%.
        assertEquals(
            listOf("ACC-2", "Najm Cover", "Omar Saad", "Third party", "POL-88", "25%"),
            listOf(R.id.tvCaseNumber, R.id.tvInsuranceCompany, R.id.tvOwnerName, R.id.tvPolicyType, R.id.tvPolicyNo, R.id.tvLiabilityPercentage)
                .map { main.findViewById<android.widget.TextView>(it).text.toString() }
        )
    }
}
