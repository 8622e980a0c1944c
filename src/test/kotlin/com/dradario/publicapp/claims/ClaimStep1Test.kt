/*
 * Tests the claim form's first step on its own, without the form around it. Before each test the
 * activity-scoped AddClaimViewModel is preset with a comprehensive party, a date-of-birth type,
 * the owner's name and ID, and two plate types. Then a fresh ClaimStep1Fragment is added straight
 * onto the activity's content view. The tests tap the step's views and check both the views and
 * the values the step writes back into that same shared view model. The presets must be in place
 * before step() runs, because the step reads them when its view is created.
 */
package com.dradario.publicapp.claims

import com.dradario.publicapp.tap
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.model.ClaimDropDownEntity
import com.dradario.publicapp.model.GetPartyEntity
import com.dradario.publicapp.openMainWithMpin
import com.dradario.publicapp.settle
import com.dradario.publicapp.signedInEcrUser
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.claim.steps.ClaimStep1Fragment
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The claim form's first step, hosted in MainActivity with the activity's AddClaimViewModel as AddClaimFragment hosts it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ClaimStep1Test {
    private val backend = BackendStandIn()
    private lateinit var main: MainActivity
    private lateinit var viewModel: AddClaimViewModel

    /**
     * The backend is started before the sign-in and the MPIN entry, because both of those talk to
     * it.
     */
    @Before
    fun open() {
        backend.start()
        backend.signedInEcrUser()
        main = openMainWithMpin()
        // The model is scoped to the activity, so the fragment that step() adds later finds this
        // same instance with the values set below.
        viewModel = ViewModelProvider(main)[AddClaimViewModel::class.java]
        viewModel.partyEntity.value = GetPartyEntity().apply { setPartyComprehensive(true) }
        viewModel.driverBdTypeLiveData.value = 2 // AddClaimFragment's default: a Gregorian date of birth
        viewModel.ownerNameLiveData.value = "Sara Ahmed"
        viewModel.ownerIdLiveData.value = "1012345678"
        // The plate type picker lists "Other" (PlateID 5) first and "Private" (PlateID 1) second.
        // So dialog item 1 yields ID 1 and the name "Private", as the second test asserts.
        viewModel.dropDownLiveData.value = Gson().fromJson(
            """{"id":1,"vehiclePlateTypes":[{"PlateID":5,"PlateEnglishName":"Other","ListOrder":"1"},
               {"PlateID":1,"PlateEnglishName":"Private","ListOrder":"2"}]}""",
            ClaimDropDownEntity::class.java,
        )
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Each call builds and adds a new fragment. commitNow runs the transaction at once, so
     * requireView works as soon as this returns.
     */
    private fun step(): ClaimStep1Fragment = ClaimStep1Fragment().also {
        it.arguments = bundleOf("isFromNewClaim" to true)
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        settle()
    }

    private fun <T : View> ClaimStep1Fragment.view(id: Int): T = requireView().findViewById(id)

    @Test
    fun theDriverIsTheOwnerCopiesTheOwnersNameAndIdUntilTheDriverIsChanged() {
        val step = step()
        val owner = step.view<CheckBox>(R.id.claim_chk_IsDrivertheOwner)
        assertEquals("Sara Ahmed", step.view<EditText>(R.id.edt_ownername).text.toString())
        assertFalse(owner.isChecked)

        // Checking the box copies the owner's name and ID into the driver fields and the view
        // model, and disables both driver inputs.
        owner.tap()
        assertEquals("Sara Ahmed", step.view<EditText>(R.id.claim_edt_DriverName).text.toString())
        assertEquals("1012345678", step.view<EditText>(R.id.claim_edt_DriverIDNumber).text.toString())
        assertEquals(listOf("Sara Ahmed", "1012345678", true), listOf(viewModel.driverNameLiveData.value, viewModel.driverIdLiveData.value, viewModel.isSameDriverLiveData.value))
        assertFalse(step.view<View>(R.id.til_driver_name).isEnabled || step.view<View>(R.id.til_driver_id_number).isEnabled)

        // Editing the driver's name by hand clears the box.
        step.view<EditText>(R.id.claim_edt_DriverName).setText("Omar Ali")
        assertFalse(owner.isChecked)
        // The first tap checks the box again and the second unchecks it. Unchecking empties the
        // driver's name and ID and enables the inputs again.
        owner.tap()
        owner.tap()
        assertEquals(listOf("", ""), listOf(viewModel.driverNameLiveData.value, viewModel.driverIdLiveData.value))
        assertTrue(step.view<View>(R.id.til_driver_name).isEnabled)
    }

    @Test
    fun thePlateTypeDecidesTheRegistrationListAndTheDateTypeItsFieldAndBothReachTheViewModel() {
        val step = step()
        fun pickPlateType(index: Int) {
            step.view<View>(R.id.tv_plate_type).tap()
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(index)
            settle()
        }
        // Item 0 ("Other") hides the Saudi plate layout, and item 1 ("Private") shows it.
        pickPlateType(0)
        assertEquals(View.GONE, step.view<View>(R.id.layout_saudi_plate_type).visibility)
        pickPlateType(1)
        assertEquals(View.VISIBLE, step.view<View>(R.id.layout_saudi_plate_type).visibility)
        assertEquals(listOf(1, "Private"), listOf(viewModel.plateTypeId().value, viewModel.plateTypeName().value))
        step.view<NumberPlateControl>(R.id.claim_najm_plate_control).apply {
            prefixEdit.setText("1234"); suffix1Edit.setText("A"); suffix2Edit.setText("B"); suffix3Edit.setText("J")
        }
        // collectPlateNumber joins the prefix and the three letter boxes with single spaces.
        assertEquals("1234 A B J", step.collectPlateNumber())

        // Gregorian sets the date type to 2, the same value the setup presets.
        step.view<View>(R.id.rd_gregorian).tap()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(step.view<View>(R.id.layout_gregorian_dob).visibility, step.view<View>(R.id.layout_hijri_dob).visibility))
        assertEquals(2, viewModel.dobType().value)
        step.view<View>(R.id.rd_Hijri).tap()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(step.view<View>(R.id.layout_gregorian_dob).visibility, step.view<View>(R.id.layout_hijri_dob).visibility))
        // The Hijri control opens a DatePickerDialog, and its month argument is zero-based. The
        // step converts the picked day and stores the Hijri string shown, with date type 1.
        step.view<View>(R.id.hijri_dob_control).tap()
        settle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 1) }
            .getButton(DialogInterface.BUTTON_POSITIVE).tap()
        settle()
        assertEquals("06/10/1410", step.collectDriverHijriDob())
        assertEquals(listOf(1, "06/10/1410"), listOf(viewModel.dobType().value, viewModel.hijriDob().value))
    }
}
