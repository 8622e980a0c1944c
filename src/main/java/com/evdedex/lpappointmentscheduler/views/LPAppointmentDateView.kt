/*
 * One day cell of the appointment calendar: a frame holding a single day-of-month label. Callers
 * must pass a Day through setDate before any other use, and they switch the cell's look with
 * setActive and applyInactiveColor. Equality and hashing go by the day it shows, not by view
 * identity, so two cells for the same day count as equal.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import databinding.LpAppointmentWeekDayLayoutBinding
import com.evdedex.lpappointmentscheduler.models.Day
import e9.CalendarUtils
import java.util.Calendar
import com.dradario.publicapp.R

internal class LPAppointmentDateView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        private val dayOfMonthText: AppCompatTextView
        // Set only by setDate, so equals and hashCode throw an uninitialized-property exception on
        // a cell that has not been given a day yet.
        private lateinit var currentDay: Day

        // Inflating with attachToParent true adds the layout as a child of this frame; only the
        // text view is kept from the binding.
        init {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = LpAppointmentWeekDayLayoutBinding.inflate(inflater, this, true)

            dayOfMonthText = binding.dayOfMonthText
        }

        // Nothing in this class restores the normal text color once this has run.
        fun applyInactiveColor() {
            dayOfMonthText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.lp_appointment_week_day_inactive_text_color,
                ),
            )
        }

        // The class check uses the exact runtime class, so a subclass instance is never equal to
        // this class; the dates themselves are compared by CalendarUtils.isSameDay.
        override fun equals(other: Any?): Boolean {
            return if (other != null && other.javaClass == LPAppointmentDateView::class.java) {
                val d1 = currentDay.calendar
                val d2 = (other as LPAppointmentDateView).currentDay.calendar

                CalendarUtils.isSameDay(d1, d2)
            } else {
                false
            }
        }

        // Combines year and day of year, so equal days hash alike; different days can still
        // collide, for example year 10 day 36 and year 11 day 5 both give 346.
        override fun hashCode() =
            31 * currentDay.calendar.get(Calendar.YEAR) + currentDay.calendar.get(Calendar.DAY_OF_YEAR)

        // The selection highlight is the label's background drawable; passing false clears it to
        // null.
        fun setActive(isActive: Boolean) {
            dayOfMonthText.background =
                if (isActive) {
                    context.getDrawable(R.drawable.lp_selected_appointment_date_bg)
                } else {
                    null
                }
        }

        // The listener goes on the label, not the frame, so only taps on the text reach it.
        fun setClickListener(listener: OnClickListener) {
            dayOfMonthText.setOnClickListener(listener)
        }

        // Only the day of the month is displayed, so the 7th of any month shows "7".
        fun setDate(day: Day) {
            currentDay = day
            dayOfMonthText.text = day.calendar.get(Calendar.DAY_OF_MONTH).toString()
        }
    }
