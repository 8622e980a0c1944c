package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.destination
import com.dradario.publicapp.model.GetPartyEntity
import com.dradario.publicapp.navHost
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.claim.claimparties.ClaimPartiesFragmentDirections
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The claim form's six steps (AddClaimFragment), opened for a party as the parties screen opens it: Next moves a
 * page on, and on the payment step it first has the IBAN checked against the vehicle's owner.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class AddClaimStepsTest {
    private val backend = BackendStandIn()

    @After
    fun stop() = backend.shutdown()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.next(page: Int) {
        findViewById<View>(R.id.btnNext).tap()
        settle { findViewById<ViewPager2>(R.id.claimviewPager).currentItem == page }
        settle()
    }

    @Test
    fun thePaymentStepMovesOnOnlyWhenTheIbanIsTheOwners() {
        backend.start()
        val account = backend.signedInEcrUser()
        val main = openMainWithMpin()
        // The party as the backend details it (GetPartyDetails): its owner and the IBAN the claim is paid to.
        val party = Gson().fromJson(
            """{"OwnerId": "1000000099", "IBANNo": "SA0380000000608010167519", "ThirdPartyID": "", "DriverGregorianDOB": "", "DriverBDType": 2}""",
            GetPartyEntity::class.java,
        )
        main.navHost.navController.navigate(ClaimPartiesFragmentDirections.toCorporateDetails(false, true, party, 1))
        settle { main.destination == R.id.nav_add_claim }
        settle()
        assertEquals(listOf("1/6", main.getString(R.string.title_claim_information)), listOf(main.text(R.id.tvProgressCount), main.text(R.id.tvHeaderTitle)))

        (1..3).forEach { main.next(it) }
        assertEquals(listOf("4/6", main.getString(R.string.new_claim_payment_method)), listOf(main.text(R.id.tvProgressCount), main.text(R.id.tvHeaderTitle)))

        backend.addClaim.ibanHolders["SA0380000000608010167519"] = account.nationalId
        main.next(4)
        val refusal = "The IBAN does not belong to the vehicle's owner"
        assertEquals(refusal, shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
        assertEquals(refusal, ViewModelProvider(main)[AddClaimViewModel::class.java].validationMessage)
        assertEquals(3, main.findViewById<ViewPager2>(R.id.claimviewPager).currentItem)

        backend.addClaim.ibanHolders["SA0380000000608010167519"] = "1000000099"
        main.next(4)
        assertEquals(listOf("5/6", main.getString(R.string.new_claim_upload_documents)), listOf(main.text(R.id.tvProgressCount), main.text(R.id.tvHeaderTitle)))
        assertEquals("", ViewModelProvider(main)[AddClaimViewModel::class.java].validationMessage)
    }
}
