/*
 * Robolectric tests of the appointment scheduler's week views, built in a plain activity with no
 * backend. One test reads the weekday titles. The other initializes a week view with two fixed
 * weeks and a storage component, then lays it out at a fixed size so the ViewPager creates its
 * pages. It taps a date and checks the storage component's live values and which date has a
 * background.
 */
package com.dradario.publicapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.models.Week
import com.evdedex.lpappointmentscheduler.views.LPAppointmentDateView
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekDayView
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekView
import d9.AppStorageComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The appointment calendar's week and day views: the weekday titles, each week's dates, and the date chosen. */
@RunWith(RobolectricTestRunner::class)
class AppointmentWeekViewTest {
    /**
     * setup() takes the activity through to resumed, so views can be attached to it.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Two weeks from Sunday 27 January 2030. */
    private val info = LPAppointmentInfo((0..1).map { week ->
        Week((0..6).map { day -> Day(Calendar.getInstance().apply { clear(); set(2030, Calendar.JANUARY, 27 + 7 * week + day) }) })
    })

    private fun ViewGroup.lay() {
        // Exact 700x100 measure specs make the pager measure and lay out its current page; without
        // a layout pass it has no children.
        measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout(0, 0, 700, 100)
    }

    /**
     * A child that is not a TextView maps to the string "null".
     */
    private fun ViewGroup.texts(): List<String> = (0 until childCount).map { (getChildAt(it) as? TextView)?.text.toString() }

    @Test
    fun theWeekdayTitlesStartOnTheFirstDayOfTheWeek() {
        val titles = LPAppointmentWeekDayView(activity, null).findViewById<LinearLayout>(R.id.llTitleWeekContainer)
        // Robolectric's locale is en-US, where a week starts on Sunday.
        assertEquals(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), titles.texts())
    }

    @Test
    fun eachWeekShowsItsDatesAndAChosenDateIsMarkedAndReported() {
        val state = AppStorageComponent()
        val weekView = LPAppointmentWeekView(activity, null)
        weekView.initialize(activity, state, info)
        activity.setContentView(weekView)
        val pager = weekView.findViewById<ViewPager>(R.id.weekDaysViewPager)
        weekView.lay()

        val firstWeek = pager.getChildAt(0) as ViewGroup
        val dates = (0 until 7).map { firstWeek.getChildAt(it) as LPAppointmentDateView }
        // The seven date cells of the first page follow the days given in info, in order.
        assertEquals(listOf("27", "28", "29", "30", "31", "1", "2"), dates.map { it.findViewById<TextView>(R.id.dayOfMonthText).text.toString() })

        dates[2].findViewById<TextView>(R.id.dayOfMonthText).tap()
        // One tap sets the selected date, the week title and the available-from date in three
        // formats.
        assertEquals("Tuesday, 29 January 2030", state.selectedDate.value)
        assertEquals("January 2030", state.weekTitle.value)
        assertEquals("29/01/2030", state.availableDateFrom.value)
        // Only the chosen date gets a background; the first date, which was not chosen, has none.
        assertNotNull(dates[2].findViewById<TextView>(R.id.dayOfMonthText).background)
        assertNull(dates[0].findViewById<TextView>(R.id.dayOfMonthText).background)

        // instantiateItem builds the second week's page directly, without paging to it.
        val secondWeek = pager.adapter!!.instantiateItem(pager, 1) as ViewGroup
        assertEquals((3..9).map { it.toString() }, (0 until 7).map { secondWeek.getChildAt(it).findViewById<TextView>(R.id.dayOfMonthText).text.toString() })
        // Dates on the other week's page take taps as well.
        assertTrue(secondWeek.getChildAt(0).findViewById<TextView>(R.id.dayOfMonthText).hasOnClickListeners())
    }
}
