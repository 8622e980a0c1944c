package com.dradario.publicapp.reportaccident

import android.Manifest
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The other parties' plate numbers, reached from the start through the steps before them: a party whose plate number
 * is left empty is refused with a message and nothing is sent; with the number typed in its sheet, Next sends the plates
 * to the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, SaudiGeocoder::class])
class PartyPlateTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun sentPlates() = backend.received.filter { it.first == "GetOtherPartyDetails" }
        .map { it.second.getJSONArray("OtherPartyPlateNumberDetails").getJSONObject(0).getString("PlateNumber") }

    @Test
    fun aPartyWithAnEmptyPlateNumberIsRefusedAndAFilledOneIsSent() {
        val steps = ReportSteps(startApp() as MainActivity)
        steps.openMap()
        steps.agree()
        steps.countParties(2)
        steps.ownPlate("1234", "ABD")

        steps.platesDone()
        settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_other_party_empty_message), ShadowToast.getTextOfLatestToast())
        assertTrue(sentPlates().isEmpty())

        steps.otherPlate(0, "5678", "HRS")
        steps.platesDone()
        settle { sentPlates().isNotEmpty() }
        assertEquals(listOf("5678-HRS"), sentPlates())
    }
}
