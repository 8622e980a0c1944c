package com.evdedex.lpappointmentscheduler.models

import java.util.Calendar

/** A day of the appointment calendar. */
data class Day(val calendar: Calendar)

/** A week of the appointment calendar: its days, in the calendar's order. */
data class Week(val days: List<Day>)

/** What the appointment calendar shows: the weeks a user can page through. */
data class LPAppointmentInfo(val visibleWeeks: List<Week>)
