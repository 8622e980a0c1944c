/*
 * Shows the calendar's visible weeks in a ViewPager and reports changes to the
 * AppStorageComponent. The constructors do no setup: initialize must run before any other method.
 * It inflates the pager, builds the adapter with the appointment info and this view as its
 * DateSelectionListener, and then registers a page listener. Date selections arrive in
 * onDateSelected, which formats the chosen day three ways and stores the results. Scrolling the
 * pager keeps the week title set to the first day of the week at the current position.
 */
package com.evdedex.lpappointmentscheduler.views

import a9.AppointmentWeekViewAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import c9.WeekDayLogger
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.models.Week
import d9.AppStorageComponent
import e9.CalendarUtils
import f9.DateSelectionListener
import com.dradario.publicapp.R

/**
 * This view shows the visible weeks of the appointment calendar in a pager.
 */
internal class LPAppointmentWeekView : LinearLayout, DateSelectionListener {
    /**
     * Read when initialize builds the adapter, so at least one call to initialize must pass
     * non-null info.
     */
    private lateinit var lpAppointmentInfo: LPAppointmentInfo
    private lateinit var viewModel: AppStorageComponent
    private lateinit var weekDaysViewPager: ViewPager
    // Provides the week pages of the pager
    private lateinit var appointmentWeekViewAdapter: AppointmentWeekViewAdapter
    private val TAG = "LPAppointmentWeekView"
    private val isRightToLeft = resources.getBoolean(R.bool.lp_appointment_is_right_to_left)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    /**
     * The same calendar is formatted with the header, week and available-from format resources,
     * and the results go to updateSelectedDate in that order.
     */
    override fun onDateSelected(
        day: Day,
        dateView: LPAppointmentDateView,
    ) {
        val date = CalendarUtils.formatDate(day.calendar, context.resources.getString(R.string.lp_appointment_header_date_format), context)
        val dateForWeekTitle = CalendarUtils.formatDate(day.calendar, context.resources.getString(R.string.lp_appointment_week_date_format), context)
        val availableDateFrom: String =
            CalendarUtils.formatDate(day.calendar, context.resources.getString(R.string.lp_appointment_available_date_format), context)

        viewModel.updateSelectedDate(date, dateForWeekTitle, availableDateFrom)
        WeekDayLogger.debug(TAG, "onDateSelected: $date")
    }

    fun initialize(
        context: Context,
        viewModel: AppStorageComponent,
        lpAppointmentInfo: LPAppointmentInfo?,
    ) {
        // A null argument leaves any value stored by an earlier call in place.
        lpAppointmentInfo?.let { this.lpAppointmentInfo = it }
        this.viewModel = viewModel
        // Inflation and listener registration happen on every call, so initialize is meant to be
        // called once per view.
        LayoutInflater.from(context).inflate(R.layout.lp_appointment_week_days_container_layout, this, true)
        weekDaysViewPager = findViewById(R.id.weekDaysViewPager)
        // Flipping the pager on the Y axis mirrors it horizontally, so paging runs right to left.
        if (isRightToLeft) {
            weekDaysViewPager.rotationY = 180f
        }
        appointmentWeekViewAdapter =
            AppointmentWeekViewAdapter(
                context,
                this.lpAppointmentInfo,
                this@LPAppointmentWeekView,
            )

        weekDaysViewPager.adapter = appointmentWeekViewAdapter
        setupPageListener()
    }

    private fun setupPageListener() {
        weekDaysViewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {}

                // Runs repeatedly during a drag, with position as the index of the page at the
                // left edge, so the title follows that page rather than waiting for
                // onPageSelected. It assumes the adapter's page indexes match visibleWeeks and
                // that every week has at least one day.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixel: Int,
                ) {
                    val month: Week = lpAppointmentInfo.visibleWeeks[position]
                    viewModel.updateWeekTitle(
                        CalendarUtils.formatDate(
                            month.days[0].calendar,
                            context.resources.getString(R.string.lp_appointment_week_date_format),
                            context,
                        ),
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            },
        )
    }
}
