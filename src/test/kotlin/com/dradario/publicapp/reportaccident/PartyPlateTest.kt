package com.dradario.publicapp.reportaccident

import android.view.View
import androidx.core.os.bundleOf
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.reportAccident.OtherPlatNumner
import com.dradario.publicapp.ui.reportAccident.RAForOthersPlateNumberFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The other parties' plate numbers: a party whose plate number is left empty is refused with a message and nothing is
 * sent; with the number filled in, Next sends the plates to the backend. No screen of the first commit opens this one
 * (the vehicle-information step that would is not in it), so it is shown over MainActivity as AgreementTest does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class PartyPlateTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun sentPlates() = backend.received.filter { it.first == "GetOtherPartyDetails" }
        .map { it.second.getJSONArray("OtherPartyPlateNumberDetails").getJSONObject(0).getString("PlateNumber") }

    @Test
    fun aPartyWithAnEmptyPlateNumberIsRefusedAndAFilledOneIsSent() {
        val main = startApp() as MainActivity
        val own = GetVehicleEntity(PlateNo = "1234-ABD", PlateTypeId = "1", SaudiPlateTypeId = "1", DriverGenderID = "1")
        val screen = RAForOthersPlateNumberFragment().apply {
            arguments = bundleOf("partySize" to 2, "vehicleinfo" to own, "plateNumber" to "1234-ABD", "IsAccidentParty" to true)
        }
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        settle()
        // The second party's row, its plate and registration types chosen in the plate sheet, its number not typed.
        @Suppress("UNCHECKED_CAST")
        val rows = RAForOthersPlateNumberFragment::class.java.getDeclaredField("otherPlatNumbers")
            .apply { isAccessible = true }.get(screen) as MutableList<OtherPlatNumner>
        rows[0].apply { platTypeId = 1; regTypeId = 1 }
        screen.onEditPlateNumber(rows, 0)
        val next = screen.requireView().findViewById<View>(R.id.fab_next)

        next.performClick()
        settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_other_party_empty_message), ShadowToast.getTextOfLatestToast())
        assertTrue(sentPlates().isEmpty())

        rows[0].platNo = "5678-HRS"
        screen.onEditPlateNumber(rows, 0)
        next.performClick()
        settle { sentPlates().isNotEmpty() }
        assertEquals(listOf("5678-HRS"), sentPlates())
    }
}
