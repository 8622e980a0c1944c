package d9

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The appointment calendar's state (LPAppointmentWeekView's view model): the date chosen, as the header
 * shows it and as the date slots are available from, and the title of the week shown.
 */
open class AppStorageComponent : ViewModel() {
    val selectedDate = MutableLiveData<String>()
    val weekTitle = MutableLiveData<String>()
    val availableDateFrom = MutableLiveData<String>()

    fun updateSelectedDate(date: String, dateForWeekTitle: String, availableDateFrom: String) {
        selectedDate.value = date
        weekTitle.value = dateForWeekTitle
        this.availableDateFrom.value = availableDateFrom
    }

    fun updateWeekTitle(title: String) {
        weekTitle.value = title
    }
}
