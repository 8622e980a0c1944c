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
 * From the start, signed in: the ECR dashboard's accident list with the user's accidents. Nothing in the app opens
 * its destination yet, so the run opens it as the dashboard would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class EcrAccidentsTest {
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

    @Test
    fun theAccidentListShowsTheUsersTwoAccidents() {
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-1", "ABC 123", 100, 24.71, 46.67)
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-2", "XYZ 987", 0, 21.54, 39.17)
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident("1000000009", "ACC-9", "QQQ 111", 50, 0.0, 0.0)

        val main = openMainWithMpin()
        main.navHost.navController.navigate(R.id.nav_accidentlistfragment)
        settle { backend.received.any { it.first == "GetAccidentList" } }
        settle()

        val list = main.findViewById<RecyclerView>(R.id.rvAccidents)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        assertEquals(
            listOf(listOf("ACC-1", "ABC 123", "100%"), listOf("ACC-2", "XYZ 987", "0%")),
            (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).take(3) }
        )
        assertEquals(View.GONE, main.findViewById<View>(R.id.noRecordsView).visibility)
    }
}
