/*
 * Covers objections from a signed-in user's point of view. The user picks one of their cases,
 * fills in the multi-step form, books a time slot, attaches a document, submits, and then follows
 * the objection's timeline. Further tests check the lookup by ticket number, the form's step
 * checks on the view model alone, and the time slot screen on its own. openObjections is the
 * shared route from the bottom navigation to the objections' dashboard, and next taps the form's
 * next button and settles. Screens started for a result are answered by hand, through
 * receiveResult or by building the started activity from its intent.
 */
package com.dradario.publicapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import backend.EServicesApi
import backend.ObjectionsApi
import com.dradario.publicapp.database.AppDatabase
import com.dradario.publicapp.ui.ecr.model.RequestType
import com.dradario.publicapp.ui.objection.AddObjectionViewModel
import com.dradario.publicapp.ui.objection.steps.TimeSlotActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread

/** From the start, a signed-in user objects to one of their cases and follows the objection. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ObjectionsTest {
    private val backend = BackendStandIn()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        // The process's one database outlives a test: the documents an earlier test left unsent go (each slows the upload).
        thread { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables() }.join()
        // The account must exist before the cases, since the first two are seeded under its
        // national id.
        account = backend.signedInEcrUser()
        backend.objections.cases += ObjectionsApi.Case(account.nationalId, "RD-1001", "2026-12-01", "ABC 123", "100%")
        backend.objections.cases += ObjectionsApi.Case(account.nationalId, "RD-1002", "2026-12-05", "XYZ 987", "50%")
        // This case belongs to another national id. The case list later shows only two rows, so it
        // must stay out.
        backend.objections.cases += ObjectionsApi.Case("1000000009", "RD-9009", "2026-12-05", "QQQ 111", "75%")
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /** The dashboard's ticket, its timeline, a stage: the objections' dashboard. */
    private fun MainActivity.openObjections() {
        findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
            R.id.navigation_my_dashboard
        settle { destination == R.id.navigation_dashboard && findViewById<RecyclerView?>(R.id.activity_list)?.childCount == 1 }
        findViewById<RecyclerView>(R.id.activity_list).getChildAt(0).findViewById<View>(R.id.tv_more).tap()
        settle { destination == R.id.navigation_ticket_detail && findViewById<RecyclerView?>(R.id.recyclerView)?.childCount == 1 }
        findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tap()
        // Four entries on the objections' dashboard: the first starts a new objection, the second
        // looks one up by ticket, and the fourth lists the objections waiting for documents.
        settle { destination == R.id.navigation_objectionfragment && findViewById<RecyclerView?>(R.id.rv_dashboard)?.childCount == 4 }
    }

    /**
     * Taps next and settles, so the lines after it see the next step or the toast that the tap
     * raised.
     */
    private fun MainActivity.next() = findViewById<Button>(R.id.next_button).tap().also { settle() }

    @Test
    fun aUserObjectsToACaseAndSeesTheObjectionWithItsTimeline() {
        backend.eServices.addTicket(account.nationalId, "CMP-101", "Under review").stages +=
            EServicesApi.Stage("Received", "Done", 1, "2026-12-01")
        val main = openMainWithMpin()
        main.openObjections()
        main.findViewById<RecyclerView>(R.id.rv_dashboard).getChildAt(0).tap()

        // Two rows, holding the user's own cases only.
        settle { main.destination == R.id.nav_new_objection && main.findViewById<RecyclerView?>(R.id.claims_recycler_view)?.childCount == 2 }
        val cases = main.findViewById<RecyclerView>(R.id.claims_recycler_view)
        assertEquals(listOf("RD-1001", "2026-12-01", "ABC 123", "100%"), visibleTexts(cases.getChildAt(0)))
        // The second case, RD-1002, is the one the objection is filed against.
        cases.getChildAt(1).tap()
        // The reasons arrive after the screen opens. Waiting for three entries ensures that index
        // 2 exists before it is selected.
        settle { main.destination == R.id.nav_add_objection && main.findViewById<Spinner?>(R.id.spinner_reason)?.adapter?.count == 3 }
        val reason = main.findViewById<Spinner>(R.id.spinner_reason)

        // Without a reason the form does not go on.
        main.findViewById<EditText>(R.id.et_email).setText("user@mail.example")
        main.findViewById<EditText>(R.id.et_description).setText("The other driver turned without signalling. ".repeat(4))
        main.next()
        assertEquals(main.getString(R.string.reason_for_objection), ShadowToast.getTextOfLatestToast())

        // Index 2 is the reason the backend later records as "The accident description is wrong".
        reason.setSelection(2)
        settle()
        main.next()
        // The location of the damage, as the drawing screen hands it back.
        main.findViewById<View>(R.id.btn_mark_damage).tap()
        // The drawing screen never runs. Its result is handed back with this existing file's path
        // under damageLocationPath.
        val marked = File(main.cacheDir, "damage.jpg").apply { writeBytes(byteArrayOf(1)) }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("damageLocationPath", marked.absolutePath))
        main.next()
        // An appointment: the form does not go on without a day, then without a slot.
        main.findViewById<View>(R.id.cb_appointment_required).tap()
        main.next()
        assertEquals(main.getString(R.string.obj_please_select_date), ShadowToast.getTextOfLatestToast())
        val week = main.findViewById<ViewPager>(R.id.weekDaysViewPager).getChildAt(0) as ViewGroup
        // The pager's first page holds the current week, and the seventh day cell is its last day,
        // which the appointment assert below recomputes.
        week.getChildAt(6).findViewById<View>(R.id.dayOfMonthText).tap()
        main.next()
        assertEquals(main.getString(R.string.obj_please_select_one_slot), ShadowToast.getTextOfLatestToast())
        main.findViewById<View>(R.id.btn_pick_slot).tap()
        val slotRequest = shadowOf(main).nextStartedActivityForResult.intent
        // The slot screen is built from the very intent the form started, so it gets the form's
        // extras.
        val slotScreen = Robolectric.buildActivity(TimeSlotActivity::class.java, slotRequest).setup().get()
        settle { slotScreen.findViewById<RecyclerView>(R.id.rv_time_slots).childCount == 3 }
        // The second of the three slots, which the assert below expects to be 10:00 AM.
        slotScreen.findViewById<RecyclerView>(R.id.rv_time_slots).getChildAt(1).tap()
        slotScreen.findViewById<View>(R.id.btn_submit).tap()
        // The slot screen's result is passed back to the form as the answer to that same request.
        shadowOf(main).receiveResult(slotRequest, Activity.RESULT_OK, shadowOf(slotScreen).resultIntent)
        // A document picked on the same step.
        main.findViewById<View>(R.id.btn_add_document).tap()
        val receipt = File(main.cacheDir, "receipt.pdf").apply { writeText("%PDF-1.4 receipt") }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(receipt)))
        settle()
        assertEquals(listOf("receipt.pdf"), visibleTexts(main.findViewById(R.id.tv_documents)))
        main.next()
        // Submit sits on the last step, which the preceding next reaches.
        main.findViewById<View>(R.id.btn_submit).tap()

        settle { main.destination == R.id.nav_submitted_objection && main.findViewById<RecyclerView?>(R.id.objections_recycler_view)?.childCount == 1 }
        val submitted = main.findViewById<RecyclerView>(R.id.objections_recycler_view)
        val objection = backend.objections.objections.single()
        assertEquals("RD-1002", objection.caseNumber)
        assertEquals("The accident description is wrong", objection.reason)
        // The first day of this week plus six, using the calendar's own firstDayOfWeek. If the
        // week starts on a Sunday, the chosen day is the Saturday.
        val day = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek); add(Calendar.DAY_OF_MONTH, 6) }
        assertEquals(SimpleDateFormat("MM-dd-yyyy", Locale.US).format(day.time) + " 10:00 AM", objection.appointment)
        // Keys are the city id followed by the appointment, as in the slot test below, so booking
        // has marked the slot taken.
        assertTrue("1 ${objection.appointment}" in backend.objections.takenSlots)
        // Attachments are not sent with the submit. The test runs the upload itself and waits for
        // the inquiry.
        RemoteSurveySteps.runUpload()
        settle { backend.tickets.inquiries.any { it.ticket === objection.ticket } }
        // The stored attachment's row id names the file; earlier tests in the process may have taken the first ids.
        assertTrue(backend.tickets.inquiries.single { it.ticket === objection.ticket }.files.single().matches(Regex("receipt_DocumentId_\\d+\\.pdf")))
        assertTrue(visibleTexts(submitted.getChildAt(0)).containsAll(listOf(objection.ticket.number, "Received")))

        // advance moves the objection on one stage, so the timeline shows the first stage done and
        // the appointment waiting.
        backend.objections.advance(objection.ticket.number)
        submitted.getChildAt(0).findViewById<View>(R.id.btn_timeline).tap()
        settle { main.destination == R.id.nav_objection_timeline && main.findViewById<RecyclerView?>(R.id.recyclerView)?.childCount == 4 }
        val stages = main.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Under review", "Done", "2026-12-15"), visibleTexts(stages.getChildAt(1)))
        assertEquals(listOf("Appointment", "Waiting"), visibleTexts(stages.getChildAt(2)))
    }

    @Test
    fun theFormChecksItsStepsInOrder() {
        val context = openMainWithMpin()
        // The view model is checked without its screen. validateForm returns an ok flag and a
        // message, and the fields are filled one at a time so that each message names the first
        // check still failing.
        val form = ViewModelProvider(context)[AddObjectionViewModel::class.java]
        form.setup(context)
        // Only the message is read. Step 0 is the details step and step 1 the damage location
        // step.
        fun message(step: Int = 0) = form.validateForm(true, true, step).second
        // One RequestType serves as both the category and the sub-category.
        val type = RequestType("OB", "Liability", "C1", "", 0, 0, 0, false, 0, "C1", "Liability", "", "", "C1")
        assertEquals(context.getString(R.string.objection_sub_request_type), message())
        form.selectCategory(type)
        assertEquals(context.getString(R.string.reason_for_objection), message())
        form.selectSubCategory(type)
        form.email.value = "user@mail"
        assertEquals(context.getString(R.string.add_ticker_enter_valid_email_address), message())
        form.email.value = "user@mail.example"
        form.selectCity(1, "Riyadh")
        form.description.value = "Too short"
        assertEquals(context.getString(R.string.description_validation), message())
        // Nine characters fail and 140 pass, so the minimum lies between them.
        form.description.value = "x".repeat(140)
        assertEquals(Pair(true, ""), form.validateForm(true, true, 0))
        // Step 1 asks for the damage location, which nothing here provides.
        assertEquals(context.getString(R.string.attach_locationofthedamage), message(1))
        form.appointmentRequired.value = true
        // Once an appointment is wanted, step 0 fails again until a day is chosen.
        assertEquals(context.getString(R.string.obj_please_select_date), message())
        // With the second flag false, the message becomes objection_valid_date instead.
        assertEquals(context.getString(R.string.objection_valid_date), form.validateForm(true, false, 0).second)
    }

    @Test
    fun anObjectionUnderProcessIsFoundByItsTicketNumberAndAClosedOneIsNot() {
        backend.eServices.addTicket(account.nationalId, "CMP-101", "Under review").stages +=
            EServicesApi.Stage("Received", "Done", 1, "2026-12-01")
        val main = openMainWithMpin()
        main.openObjections()
        // The second dashboard entry opens the search for objections under process.
        main.findViewById<RecyclerView>(R.id.rv_dashboard).getChildAt(1).tap()
        settle { main.destination == R.id.nav_objection_under_process }
        main.findViewById<View>(R.id.search_button).tap()
        // An empty ticket number is refused with a toast.
        assertEquals(main.getString(R.string.pls_enter_ticket_number), ShadowToast.getTextOfLatestToast())

        // An objection on the user's first case, RD-1001, with a ticket of its own.
        backend.objections.cases.first().let { case ->
            backend.objections.objections += ObjectionsApi.Objection(backend.tickets.addTicket(account.nationalId, "Objection", case.caseNumber, ""),
                account.nationalId, case.caseNumber, "Liability objection", "The liability percentage is wrong", "", "", 1, 1, "", null)
        }
        val ticket = backend.objections.objections.single().ticket.number
        // Three advances take the objection to a closed stage, so the search answers with a toast
        // and stays on this screen.
        repeat(3) { backend.objections.advance(ticket) }
        main.findViewById<EditText>(R.id.ticket_edit_text).setText(ticket)
        main.findViewById<View>(R.id.search_button).tap()
        // Waits for any toast other than the empty-number one, which shows that the lookup has
        // answered.
        settle { ShadowToast.getTextOfLatestToast() != main.getString(R.string.pls_enter_ticket_number) }
        assertEquals(R.id.nav_objection_under_process, main.destination)

        // Back at stage 1 the objection counts as under process, and the search opens it in the
        // objection form under that header.
        backend.objections.objections.single().stage = 1
        main.findViewById<EditText>(R.id.ticket_edit_text).setText(ticket)
        main.findViewById<View>(R.id.search_button).tap()
        settle { main.destination == R.id.nav_add_objection }
        assertEquals(main.getString(R.string.label_objection_under_process), visibleTexts(main.findViewById(R.id.header_label)).single())
    }

    @Test
    fun aSlotTakenOrInTheBreakIsNotOfferedAndTheSlotPickedIsReturned() {
        // City 1 offers three slots. 10:00 AM is booked and 01:30 PM falls in the break, so only
        // 09:00 AM stays enabled.
        backend.objections.slotsPerDay[1] = listOf("09:00 AM", "10:00 AM", "01:30 PM")
        // A taken slot is keyed by the city id, the date as MM-dd-yyyy, and the time.
        backend.objections.takenSlots += "1 12-16-2026 10:00 AM"
        openMainWithMpin()
        val intent = Intent(RuntimeEnvironment.getApplication(), TimeSlotActivity::class.java)
            .putExtra("slotdate", "16/12/2026").putExtra("cityId", 1)
        val screen = Robolectric.buildActivity(TimeSlotActivity::class.java, intent).setup().get()
        val slots = screen.findViewById<RecyclerView>(R.id.rv_time_slots)
        settle { slots.childCount == 3 }
        assertEquals("12-16-2026", backend.received.last { it.first == "GetTimeSlots" }.second.getString("Date"))
        assertEquals(listOf(true, false, false), (0..2).map { slots.getChildAt(it).isEnabled })

        screen.findViewById<View>(R.id.btn_submit).tap()
        // Submitting before a slot is picked only shows the rc_objection_timeslot toast.
        assertEquals(screen.getString(R.string.rc_objection_timeslot), ShadowToast.getTextOfLatestToast())
        slots.getChildAt(0).tap()
        screen.findViewById<View>(R.id.btn_submit).tap()
        // The picked slot comes back in the result under the key timeslot.
        assertEquals("09:00 AM", shadowOf(screen).resultIntent.getStringExtra("timeslot"))
    }
}
