/*
 * Checks two claim rules through the app's own classes. IBANNumberController is built directly on
 * a themed context, fed whole IBANs and read back. CalculateAmountViewModel, taken from the main
 * activity opened after an MPIN sign-in, asks BackendStandIn for estimates and expense types. Only
 * the estimate test starts the backend, and stop shuts it down after every test. The result helper
 * observes a LiveData and waits for success before it reads the data.
 */
package com.dradario.publicapp.claims

import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import backend.BackendStandIn
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.ui.claim.estimateamount.CalculateAmountViewModel
import network.Resource
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rules a claim rests on: the IBAN's form, and the estimate the backend computes for the claim's amounts. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class AddClaimRulesTest {
    private val backend = BackendStandIn()

    @After
    fun stop() = backend.shutdown()

    @Test
    fun theIbanControllerTakesOnlyASaudiIbanOf24Characters() {
        // The controller inflates styled views, so it needs the app theme wrapped around the
        // application context.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val iban = IBANNumberController(context, Robolectric.buildAttributeSet().build())
        val seen = mutableListOf<String>()
        iban.setOnIbanNumberChanged(object : IBANNumberController.OnIbanNumberChangedListener {
            override fun onIbanNumberChanged(ibanNumber: String) { seen += ibanNumber }
        })

        iban.setIBANNumber("SA0380000000608010167519")
        // The stored number drops the leading SA: 24 characters go in and 22 digits are kept, and
        // the listener receives the same 22-digit string.
        assertEquals("0380000000608010167519", iban.iBANNumber)
        assertEquals("0380000000608010167519", seen.last())
        // The digits are split across boxes: et_iban1 takes the first two (03) and each later box
        // takes four, so et_iban5 holds digits 15 to 18, which are 1016.
        assertEquals("03", iban.findViewById<EditText>(R.id.et_iban1).text.toString())
        assertEquals("1016", iban.findViewById<EditText>(R.id.et_iban5).text.toString())

        // A second, empty controller is used, so an empty result shows that both inputs were
        // refused: one has a non-SA prefix, and one is an SA number of 23 characters, one short.
        val other = IBANNumberController(context, Robolectric.buildAttributeSet().build())
        other.setIBANNumber("GB29NWBK60161331926819AB")
        other.setIBANNumber("SA038000000060801016751")
        assertEquals("", other.iBANNumber)
    }

    @Test
    fun theEstimateIsThePartsLessDiscountPlusExpensesLessTheRequestersLiability() {
        backend.start()
        backend.signedInEcrUser()
        val main = openMainWithMpin()
        val viewModel = ViewModelProvider(main)[CalculateAmountViewModel::class.java]

        // Parts of 10000 less the 20% discount is 8000. Adding towing 300, check-up 200 and other
        // 0 gives the 8500 total. Taking away the requester's 25% liability leaves 6375.
        val request = JSONObject().put("SpareParts", 10000).put("SpareDiscount", 20).put("TowingservicesAmount", 300)
            .put("ComputerCheckupAmount", 200).put("OtherAmount", 0).put("Liability", 25)
        val entity = result(viewModel.getEstimateAmount(request.toString())).CalculateEstimateAmountResult.EstimateEntity!!
        assertEquals(8500.0, entity.totalAmount, 0.001)
        assertEquals(6375.0, entity.finalAmount, 0.001)

        // put changes the same request object, so only Liability differs. A liability of 120,
        // above 100, comes back with IsError 1 and no entity, and the backend's estimate count
        // stays at 1.
        val refused = result(viewModel.getEstimateAmount(request.put("Liability", 120).toString())).CalculateEstimateAmountResult
        assertEquals(1, refused.IsError)
        assertNull(refused.EstimateEntity)
        assertEquals(1, backend.addClaim.estimates.size)

        // Expense types are compared by each entry's Text, in the order the backend returns them.
        val types = result(viewModel.getExpenseTypes("{}")).expenseTypes.entity
        assertEquals(listOf("Towing", "Computer check-up", "Other"), types.map { it.Text })
    }

    /**
     * Observing forever makes the LiveData active so its source runs. settle is given the success
     * check, and the !! on value and data fails the test if either is still null afterwards.
     */
    private fun <T> result(live: LiveData<Resource<T>>): T {
        live.observeForever {}
        settle { live.value?.status == Resource.Status.SUCCESS }
        return live.value!!.data!!
    }
}
