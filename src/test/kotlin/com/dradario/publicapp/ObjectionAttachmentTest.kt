/*
 * Follows one signed-in user from the dashboard to the upload screen of an objection waiting for
 * documents, and sends a file there. Setup starts the backend, signs in and grants the storage and
 * media permissions before any screen opens. The test seeds one ticket with a stage for the
 * dashboard and a second ticket bound to the objection. It then steps through the ticket detail,
 * the objections' dashboard, the pending list and the upload screen, waiting each time for both
 * the destination and the list. The asserts check the file the objection's ticket received, that
 * the objection is no longer pending, and the ticket number in the dialog.
 */
package com.dradario.publicapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EServicesApi
import backend.ObjectionsApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A signed-in user sends a file to their objection waiting for documents, from the objections' dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ObjectionAttachmentTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
        // With these granted, the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aFileSentToAPendingObjectionReachesItsTicketAndTheObjectionIsNoLongerPending() {
        // This ticket, with its one stage, is the dashboard row that leads on to the objections'
        // dashboard.
        backend.eServices.addTicket(account.nationalId, "CMP-101", "Under review").stages +=
            EServicesApi.Stage("Received", "Done", 1, "2026-12-01")
        // A separate Objection ticket. The objection below is bound to it, and the sent file must
        // land on this ticket's inquiry.
        val ticket = backend.tickets.addTicket(account.nationalId, "Objection", "Liability objection", "The liability is wrong")
        val objection = ObjectionsApi.Objection(ticket, account.nationalId, "RD-1001", "C1", "R1", "User", "user@mail.example", 1, 1,
            "The liability is wrong", null)
        backend.objections.objections += objection

        val main = openMainWithMpin()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
            R.id.navigation_my_dashboard
        // The destination alone is not enough, because the row must also be bound before it can be
        // tapped.
        settle { main.destination == R.id.navigation_dashboard && main.findViewById<RecyclerView?>(R.id.activity_list)?.childCount == 1 }
        main.findViewById<RecyclerView>(R.id.activity_list).getChildAt(0).findViewById<View>(R.id.tv_more).tap()
        settle { main.destination == R.id.navigation_ticket_detail && main.findViewById<RecyclerView?>(R.id.recyclerView)?.childCount == 1 }
        main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tap()
        // The objections' dashboard has four entries, and the fourth lists the objections waiting
        // for documents.
        settle { main.destination == R.id.navigation_objectionfragment && main.findViewById<RecyclerView?>(R.id.rv_dashboard)?.adapter?.itemCount == 4 }
        main.findViewById<RecyclerView>(R.id.rv_dashboard).rows()[3].tap()
        // The one pending entry is the objection seeded above.
        settle { main.destination == R.id.nav_obj_upload_document && main.findViewById<RecyclerView?>(R.id.rv_objections)?.adapter?.itemCount == 1 }
        main.findViewById<RecyclerView>(R.id.rv_objections).rows()[0].findViewById<View>(R.id.btn_upload).tap()
        settle { main.destination == R.id.nav_upload_objection_attachment }

        val screen: Fragment = main.navHost.childFragmentManager.primaryNavigationFragment!!
        val file = File(main.cacheDir, "receipt.pdf").apply { writeText("%PDF-1.4 receipt") }
        screen.requireView().findViewById<View>(R.id.btn_add_file).tap()
        // The add-file tap would open a picker. The test answers it directly with request code 101
        // and the file's uri.
        screen.onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Lets the screen take in the picked file before submit is tapped.
        settle()
        screen.requireView().findViewById<View>(R.id.btn_submit).tap()
        settle { main.supportFragmentManager.findFragmentByTag("dialog") != null }

        // The inquiry is matched by identity with the seeded ticket. receipt.pdf goes out as
        // receipt_DocumentId_0.pdf.
        assertEquals(listOf("receipt_DocumentId_0.pdf"), backend.tickets.inquiries.single { it.ticket === ticket }.files)
        assertEquals(false, backend.objections.isPendingUpload(objection))
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        // The confirmation dialog shows the objection's own ticket number.
        assertEquals(ticket.number, dialog.requireView().findViewById<TextView>(R.id.ticket_number).text.toString())
    }
}
