package a9

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.dradario.publicapp.R
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.views.LPAppointmentDateView
import f9.DateSelectionListener

/**
 * The pages of the appointment calendar: one a week of [info], each day a date view. Choosing a day marks
 * that day (on every page) and tells [listener].
 */
internal class AppointmentWeekViewAdapter(
    private val context: Context,
    private val info: LPAppointmentInfo,
    private val listener: DateSelectionListener,
) : PagerAdapter() {
    private val dateViews = mutableListOf<LPAppointmentDateView>()
    private var selected: LPAppointmentDateView? = null

    override fun getCount() = info.visibleWeeks.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LinearLayout(context)
        // The pager is mirrored for right-to-left languages; its pages are mirrored back.
        if (context.resources.getBoolean(R.bool.lp_appointment_is_right_to_left)) page.rotationY = 180f
        for (day in info.visibleWeeks[position].days) {
            val dateView = LPAppointmentDateView(context)
            dateView.setDate(day)
            dateView.setClickListener {
                selected = dateView
                dateViews.forEach { it.setActive(it == dateView) }
                listener.onDateSelected(day, dateView)
            }
            selected?.let { dateView.setActive(it == dateView) }
            page.addView(dateView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            dateViews += dateView
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val page = `object` as ViewGroup
        dateViews.removeAll { it.parent === page }
        container.removeView(page)
    }
}
