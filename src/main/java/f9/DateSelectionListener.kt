package f9

import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.views.LPAppointmentDateView

/** Told which day of the appointment calendar was chosen, and on which date view. */
internal interface DateSelectionListener {
    fun onDateSelected(day: Day, dateView: LPAppointmentDateView)
}
