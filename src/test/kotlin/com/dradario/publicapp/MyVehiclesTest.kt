/*
 * Walks a user through My vehicles against BackendStandIn, which keeps each account's vehicles and
 * records every request by method name; calls counts these requests. host and screen give the nav
 * host's current fragment. openAddForm opens the add form from the list, and addBySequenceNumber
 * and addByPlate fill it and call submit, which returns whichever message the result raises. back
 * returns to the list and waits for it to load the vehicles again, and listedPlates scrolls the
 * list to collect what it shows. Each test sets main before using these helpers, either through
 * the MPIN entry or through openMyVehicles.
 */
package com.dradario.publicapp

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.ui.myvehicles.AddNewVehicleFragment
import com.dradario.publicapp.ui.myvehicles.MyVehiclesFragment
import com.dradario.publicapp.ui.settings.MPINActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import utils.AppUtils
import utils.PrefKeys

/** My vehicles: a signed-in user's list, the add form with its checks, and deleting. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class MyVehiclesTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account
    /**
     * Set by each test before any helper runs; the helpers read the nav host from it.
     */
    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        backend.start()
        account = backend.register("1000000001", "Secret#1", "0501234567").apply { mpin = "2468" }
        // Only the national id, language and session are stored here; the first test passes
        // signedIn = true to startApp, while openMyVehicles starts without it.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PrefKeys.NATIONAL_ID, account.nationalId)
            .putString(PrefKeys.LANGUAGE, "en") // the user reads the app in English (the default is Arabic)
            .putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(backend.openSession(account))).commit()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    private fun host() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * The nav host's primary fragment is the screen currently shown; the !! fails if none is set.
     */
    private fun screen() = host().childFragmentManager.primaryNavigationFragment!!

    private fun calls(method: String) = backend.received.count { it.first == method }

    /** The add form, opened from the list's add button. */
    private fun openAddForm(): View {
        screen().requireView().findViewById<View>(R.id.btn_add_new_vehicle).tap()
        settle { screen() is AddNewVehicleFragment }
        val form = screen().requireView()
        // The form is ready once its registration types have loaded into the spinner.
        settle { form.findViewById<Spinner>(R.id.activity_vehicle_info_spinnerRegistrationTypes).count > 0 }
        return form
    }

    private fun View.choose(spinnerId: Int, position: Int) {
        // Selects without animation, then settles so the form can react to the new choice.
        findViewById<Spinner>(spinnerId).setSelection(position, false)
        settle()
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Gender and mobile number, then the add button; returns the message the answer (or the form)
     * shows, or null when nothing is shown.
     */
    private fun View.submit(): String? {
        findViewById<RadioButton>(R.id.activity_vehicle_txtRadioMale).isChecked = true
        type(R.id.edt_mobile_number, "0501234567")
        // The latest dialog and the field error from before the tap are kept, so only a new dialog
        // or a changed error counts as this submit's result.
        val before = ShadowDialog.getLatestDialog()
        val sequenceNumber = findViewById<EditText>(R.id.activity_vehicle_info_edtSequenceNo)
        val errorBefore = sequenceNumber.error
        fun alert() = ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing && it is android.app.AlertDialog }
        fun message() = host().childFragmentManager.findFragmentByTag("MsgDlg") as DialogFragment?
        findViewById<View>(R.id.btn_add_vehicle).tap()
        // Waits for any one of three outcomes: a MsgDlg fragment, a new AlertDialog that is
        // showing, or a changed sequence-number error.
        settle { message() != null || alert() != null || sequenceNumber.error != errorBefore }
        settle()
        // A MsgDlg message wins: its text is read and it is closed with its OK button. Otherwise a
        // new AlertDialog's message is returned after it is dismissed, and null means only a field
        // error was shown.
        message()?.let { dialog ->
            val text = dialog.requireView().findViewById<TextView>(R.id.tv_message_text).text.toString()
            dialog.requireView().findViewById<View>(R.id.btn_message_ok).tap()
            settle()
            return text
        }
        return alert()?.let { dialog -> dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().also { dialog.dismiss() } }
    }

    private fun View.addBySequenceNumber(sequenceNumber: String): String? {
        // Input type 1 is the sequence-number entry; 0, chosen in the second test before a plate,
        // is the plate entry.
        choose(R.id.spinner_input_type, 1)
        type(R.id.activity_vehicle_info_edtSequenceNo, sequenceNumber)
        return submit()
    }

    /** A Saudi plate of the given registration type (its place in the list), typed letter by letter. */
    private fun View.addByPlate(registrationType: Int, digits: String, vararg letters: String): String? {
        // Plate type 0 is a Saudi plate; type 1 hides the registration types, as the last test
        // shows.
        choose(R.id.activity_vehicle_info_spinnerPlateTypes, 0)
        choose(R.id.activity_vehicle_info_spinnerRegistrationTypes, registrationType)
        val plate = findViewById<NumberPlateControl>(R.id.activity_vehicle_info_najmPlanteControl)
        // zip stops at the shorter list, so two letters fill only the first two boxes: "D" and "R"
        // leave the third box untouched, and the list shows 5678-D-R.
        letters.zip(listOf(plate.suffix1Edit, plate.suffix2Edit, plate.suffix3Edit)).forEach { (letter, box) -> box.setText(letter) }
        plate.prefixEdit.setText(digits)
        return submit()
    }

    /** The device's back, to the list, which loads the vehicles again. */
    private fun back() {
        // The GetVehicle count is taken before going back; the list counts as reloaded only once a
        // new call arrives.
        val loads = calls("GetVehicle")
        main.onBackPressedDispatcher.onBackPressed()
        settle { screen() is MyVehiclesFragment && calls("GetVehicle") > loads }
        settle()
    }

    /** The plates the list shows, scrolling through it as the user does. */
    private fun listedPlates(): List<String> {
        val list = screen().requireView().findViewById<RecyclerView>(R.id.recycler_agent_accidents)
        // A RecyclerView binds only the rows in view, so the list is scrolled position by
        // position. The LinkedHashSet keeps the first-seen order and drops rows read twice.
        val plates = LinkedHashSet<String>()
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            settle()
            (0 until list.childCount).forEach { plates += list.getChildAt(it).findViewById<TextView>(R.id.tv_plate_no).text.toString() }
        }
        // Scrolled back to the top, so the delete that follows taps the first row.
        list.scrollToPosition(0)
        settle()
        return plates.toList()
    }

    @Test
    fun aSignedInUserAddsTwoVehiclesSeesBothAndDeletesOne() {
        // The account has an MPIN, so the start opens MPINActivity, and MainActivity is built from
        // the intent it records.
        val entry = startApp(signedIn = true) as MPINActivity
        val pin = entry.findViewById<EditText>(R.id.text_input_mpin)
        "2468".forEach { pin.append(it.toString()) }
        settle { shadowOf(entry).peekNextStartedActivity() != null }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        settle()

        // The e-services menu's "My vehicles", among the inquiries.
        main.findViewById<View>(R.id.tv_all).tap()
        settle()
        val services = main.findViewById<RecyclerView>(R.id.rv_services)
        // The menu binds only the rows in view, so the list is scrolled until a row showing My
        // vehicles is bound.
        fun item() = (0 until services.childCount).map { services.getChildAt(it) }.firstOrNull { "My vehicles" in visibleTexts(it) }
        for (position in 0 until services.adapter!!.itemCount) {
            if (item() != null) break
            services.scrollToPosition(position)
            settle()
        }
        item()!!.tap()
        settle { screen() is MyVehiclesFragment && calls("GetVehicle") > 0 }
        settle()
        // A new account has no vehicles, so the empty-list view shows.
        assertTrue(screen().requireView().findViewById<View>(R.id.lay_no_record).isShown)

        // The sequence number adds a vehicle the list shows as 1234-A-B-J; the plate 5678 with D
        // and R adds the second one.
        assertEquals("The vehicle was added to your account", openAddForm().addBySequenceNumber("123456789"))
        back()
        assertEquals("The vehicle was added to your account", openAddForm().addByPlate(0, "5678", "D", "R"))
        back()
        assertEquals(listOf("1234-A-B-J", "5678-D-R"), listedPlates())

        val list = screen().requireView().findViewById<RecyclerView>(R.id.recycler_agent_accidents)
        list.getChildAt(0).findViewById<View>(R.id.btn_delete_vehicle).tap()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation_yes).tap()
        // Done once DeleteVehicle was sent and the list holds one row; the backend then keeps only
        // the remaining plate.
        settle { calls("DeleteVehicle") > 0 && list.adapter!!.itemCount == 1 }
        assertEquals(listOf("5678-D-R"), listedPlates())
        assertEquals(listOf("5678-D-R"), backend.vehicles.vehicles.getValue(account.nationalId).map { it.getString("PlateNo") })
    }

    /** Opens My vehicles from the drawer's item, as a signed-in user. */
    private fun openMyVehicles() {
        main = startApp() as MainActivity
        main.onNavigationItemSelected(main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view_child)
            .menu.findItem(R.id.nav_my_vehicle))
        settle { screen() is MyVehiclesFragment && calls("GetVehicle") > 0 }
        settle()
    }

    @Test
    fun theFormRefusesWhatItCannotSendAndShowsTheServersRefusals() {
        openMyVehicles()
        val form = openAddForm()

        // An empty sequence number is refused by the form itself.
        form.choose(R.id.spinner_input_type, 1)
        // With nothing typed, submit finds the error on the field and no dialog, and no policy
        // request is made.
        form.submit()
        assertEquals(form.context.getString(R.string.activity_policy_inquiry_sequence_no_black_validation),
            form.findViewById<EditText>(R.id.activity_vehicle_info_edtSequenceNo).error)
        assertEquals(0, calls("GetInsurancePolicyData"))

        // A plate without its digits is refused too.
        form.choose(R.id.spinner_input_type, 0)
        // Empty digits with three letters bring the form's own message, again without a request.
        assertEquals(form.context.getString(R.string.plate_number_validation_message), form.addByPlate(0, "", "A", "B", "J"))
        assertEquals(0, calls("GetInsurancePolicyData"))

        // The server's messages: a sequence number it does not know, a vehicle already on the account.
        assertEquals("No insured vehicle has this sequence number", form.addBySequenceNumber("555"))
        // 555 is unknown to the backend; 987654321 is added once and refused the second time,
        // leaving one vehicle.
        assertEquals("The vehicle was added to your account", form.addBySequenceNumber("987654321"))
        assertEquals("This vehicle is already on your account", form.addBySequenceNumber("987654321"))
        assertEquals(1, backend.vehicles.vehicles.getValue(account.nationalId).size)
    }

    @Test
    fun theRegistrationTypeDecidesThePlateBoxesAndWhichVehicleIsFound() {
        openMyVehicles()
        val form = openAddForm()
        val plate = form.findViewById<NumberPlateControl>(R.id.activity_vehicle_info_najmPlanteControl)

        // A foreign plate has no registration type and one free-text box.
        form.choose(R.id.activity_vehicle_info_spinnerPlateTypes, 1)
        // Plate type 1 hides the registration types and shows the single free-text box.
        assertFalse(form.findViewById<View>(R.id.rel_registrationTypes).isShown)
        assertTrue(plate.otherPlateLayout.isShown)
        assertFalse(plate.saudiPlateLayout.isShown)

        // A Saudi plate: the registration type is sent with it, and only the right one finds the vehicle.
        assertEquals("No insured vehicle has this plate number and registration type", form.addByPlate(3, "1234", "A", "B", "J"))
        assertTrue(form.findViewById<View>(R.id.rel_registrationTypes).isShown)
        // The registration type at position 3 is sent as SaudiPlateTypeId "10", so the request
        // carries the type's id rather than its place in the list; with it, the backend finds no
        // vehicle.
        assertEquals("10", backend.received.last { it.first == "GetInsurancePolicyData" }.second.optString("SaudiPlateTypeId"))
        // Position 0 finds the vehicle. The plate is sent as 1234-1-2-3, with the letters A, B and
        // J sent as 1, 2 and 3.
        assertEquals("The vehicle was added to your account", form.addByPlate(0, "1234", "A", "B", "J"))
        assertEquals("1234-1-2-3", backend.received.last { it.first == "GetInsurancePolicyData" }.second.optString("PlateNumber"))
    }
}
