package e9

import android.content.Context
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Dates for the appointment calendar, in the language of the screen's context. */
object CalendarUtils {
    private fun locale(context: Context): Locale = context.resources.configuration.locales[0]

    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)

    /** The first day of the week where the device is (Calendar.SUNDAY is 1 ... Calendar.SATURDAY is 7). */
    fun getFirstDayOfWeek(): Int = Calendar.getInstance().firstDayOfWeek

    /** The short names of the week's days, each at its Calendar day number modulo 7 (Saturday first). */
    fun getWeekDayTitles(context: Context): List<String> {
        val names = DateFormatSymbols.getInstance(locale(context)).shortWeekdays
        return (0..6).map { names[if (it == 0) Calendar.SATURDAY else it] }
    }

    fun formatDate(calendar: Calendar, format: String, context: Context): String =
        SimpleDateFormat(format, locale(context)).format(calendar.time)
}
