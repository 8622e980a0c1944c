/*
 * Drives the app through Robolectric from sign-in to the NCD complaint. A policy and a ticket are
 * seeded for the signed-in account, and the test opens the first dashboard vehicle, its discount
 * image, its uninsured vehicles and then the complaint form. After each tap, settle waits until
 * the destination or the list reaches the state the next step needs. The asserts read the screens
 * and the requests the backend recorded.
 */
package com.dradario.publicapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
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
import java.io.File
import java.time.LocalDate

/** From the start, a signed-in user: a dashboard vehicle's NCD check, its discount image, its uninsured vehicles and their complaint. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class NcdVehicleListTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own backend and nothing
     * seeded here carries over.
     */
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        // Start comes first because the account is requested from the running backend.
        backend.start()
        account = backend.signedInEcrUser()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    @Test
    fun aDashboardVehicleOpensItsDiscountImageAndItsUninsuredVehicles() {
        // The national id ties the policy to the signed-in user, and its date is relative to
        // today. The last field, SEQ-7, is what the discount request must later carry as
        // VehicleId.
        backend.ecrDashboard.policies += EcrDashboardApi.Policy(account.nationalId, "POL-7", "Gulf Insurance", "Camry", "ABC 123",
            "CH-7", LocalDate.now().minusDays(3), "Toyota", "2020", "SEQ-7")
        backend.eServices.addTicket(account.nationalId, "CMP-7", "Received")
        val main = openMainWithMpin()
        val vehicles = main.openFirstDashboardVehicle(backend)
        // A header and one row that joins make, model and plate. The two spaces before the plate
        // are part of the expected text.
        assertEquals(listOf("Uninsured vehicles", "Toyota Camry  ABC 123"), visibleTexts(main.navHost.requireView()))

        vehicles.getChildAt(0).tap()
        settle { main.destination == R.id.nav_discount_image }
        // backend.received holds each request as a name and a body. The last GetDiscountDetails
        // must name the vehicle by SEQ-7, not by any of the policy's other ids.
        assertEquals("SEQ-7", backend.received.last { it.first == "GetDiscountDetails" }.second.getString("VehicleId"))
        main.findViewById<View>(R.id.createVehicleButton).tap()
        settle { main.destination == R.id.nav_uninsured_vehicle }
        val list = main.findViewById<RecyclerView>(R.id.vehicle_recycler_view)
        // Waits for the one seeded policy's row to be bound before reading it.
        settle { list.childCount == 1 }
        assertEquals(listOf("Toyota Camry", "POL-7", "Gulf Insurance"), visibleTexts(list.getChildAt(0)))

        // The chosen vehicle's complaint goes out with its policy, and OK leaves the form for the NCD rules.
        list.getChildAt(0).findViewById<View>(R.id.vehicle_selected).tap()
        main.findViewById<View>(R.id.submit_button).tap()
        settle { main.destination == R.id.nav_ncd_complaint }
        val form = main.navHost.childFragmentManager.primaryNavigationFragment!!
        // Each pair sets one form field by id before the card file is attached.
        listOf(R.id.emailView to "Sara Ali", R.id.descriptionView to account.nationalId, R.id.addressView to account.mobileNumber,
            R.id.emailInput to "sara@mail.example", R.id.descriptionInput to "This vehicle is not mine")
            .forEach { (id, text) -> form.requireView().findViewById<TextView>(id).text = text }
        // Answers the form as if its picker returned request code 101 with RESULT_OK. The file is
        // written first so that it exists when the form reads the uri.
        form.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(main.filesDir, "card.pdf").apply { writeText("%PDF-1.4") })))
        form.requireView().findViewById<View>(R.id.termsCheckBox).tap()
        form.requireView().findViewById<View>(R.id.submitButton).tap()
        // The confirmation dialog is tagged "dialog". Its OK button appears only once the submit
        // has been answered.
        settle { main.supportFragmentManager.findFragmentByTag("dialog")?.view?.findViewById<View>(R.id.ok_button) != null }
        // single() also checks that exactly one complaint was sent, and that it carries the chosen
        // policy number.
        assertEquals("POL-7", backend.discounts.complaints.single().request.getString("ListPolicyNumbers"))
        main.supportFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById<View>(R.id.ok_button).tap()
        settle { main.destination == R.id.nav_ncd }
        assertEquals(R.id.nav_ncd, main.destination)
    }
}
