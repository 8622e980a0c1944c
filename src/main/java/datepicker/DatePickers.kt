package datepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

/** Told the date picked (and, by pickers that offer them, the day, month or year alone). */
interface DateSelectionListener {
    fun onDateSelected(value: String?)
    fun onMonthSelected(month: String?)
    fun onYearSelected(onYear: String?)
    fun onDaySelected(day: String?)
}

/** The same listener as the Gregorian picker's callers name it. */
typealias GregorianDateListener = DateSelectionListener

/** A day picked on the calendar, given to the listener as [format] makes it. */
abstract class DatePickerDialogFragment : DialogFragment() {
    private var listener: DateSelectionListener? = null

    fun setListener(listener: DateSelectionListener) {
        this.listener = listener
    }

    protected abstract fun format(date: LocalDate): String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        return DatePickerDialog(
            requireContext(), { _, year, month, day -> listener?.onDateSelected(format(LocalDate.of(year, month + 1, day))) },
            today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)
        )
    }
}

/** A Gregorian date of birth, as year/month/day ("1990/05/01"). */
class GregorianDialog : DatePickerDialogFragment() {
    override fun format(date: LocalDate): String = date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.ENGLISH))
}

/** The day picked as its Hijri date, day/month/year ("01/10/1410"), as the Hijri date control holds it. */
class HijriDialog : DatePickerDialogFragment() {
    override fun format(date: LocalDate): String =
        HijrahDate.from(date).format(DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH))
}
