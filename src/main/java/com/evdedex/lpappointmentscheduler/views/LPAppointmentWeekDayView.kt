/*
 * Fills a row of seven weekday labels by inflating a container layout into this LinearLayout and
 * writing localized titles into its children. The titles come from CalendarUtils.getWeekDayTitles
 * and are rotated so that the first column holds the locale's first day of the week. A child that
 * is missing or is not an AppCompatTextView is logged and skipped.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import c9.WeekDayLogger
import e9.CalendarUtils
import com.dradario.publicapp.R

/**
 * This view shows a single row of weekday labels, corresponding to the columns of the selector.
 */
internal class LPAppointmentWeekDayView : LinearLayout {
    private val isRightToLeft = resources.getBoolean(R.bool.lp_appointment_is_right_to_left)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupWeekDayTitles(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        setupWeekDayTitles(context, attrs)
    }

    private fun setupWeekDayTitles(
        context: Context,
        attrs: AttributeSet?,
    ) {
        (LayoutInflater.from(context).inflate(R.layout.lp_appointment_calendar_week_days_layout, this, true) as LinearLayout)
            .apply {
                val weekTitlesContainer = findViewById<LinearLayout>(R.id.llTitleWeekContainer)

                val daysOfWeek = CalendarUtils.getWeekDayTitles(context)
                WeekDayLogger.info(TAG, "Setting week day titles (S, M, T....")
                // Rearrange days of the week to include the localized first day of the week
                for (index in 0..6) {
                    val weekDayView = weekTitlesContainer.getChildAt(index)

                    // getChildAt returns null when the container has fewer than seven children,
                    // which fails this check and takes the warning path.
                    if (weekDayView is AppCompatTextView) {
                        val dayOfWeek = daysOfWeek[(CalendarUtils.getFirstDayOfWeek() + index) % 7]
                        weekDayView.text = dayOfWeek
                    } else {
                        WeekDayLogger.warn(TAG, "Failed to set week day title.Child element is not of type AppCompatTextView")
                    }
                }
            }
    }

    private companion object {
        const val TAG = "LPAppointmentWeekDayView"
    }
}
