/*
 * Builds each page in code when the pager asks for it. Because getItemPosition always returns
 * POSITION_NONE, every notifyDataSetChanged destroys and rebuilds all pages. That rebuild is how
 * the loading flag and any replaced items reach the screen.
 */
package pager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.dradario.publicapp.model.DashboardPolicyEntity

/**
 * The dashboard's vehicles, a page each (plate, make, model and year); while a vehicle's details load
 * the pages show a spinner. [updateItem] puts the loaded details in place of the vehicle with the same id.
 */
class VehiclePagerAdapter(
    private val context: Context,
    private val items: ArrayList<DashboardPolicyEntity>?,
    private val listener: VehiclePagerListener
) : PagerAdapter() {

    /**
     * Read only while a page is being built, so a change shows up only after the pages are
     * rebuilt.
     */
    private var loading = false

    fun startLoading() {
        loading = true
        notifyDataSetChanged()
    }

    fun stopLoading() {
        loading = false
        notifyDataSetChanged()
    }

    /**
     * Replaces only the first entry with a matching VehicleId and does not notify. The new data
     * appears at the next rebuild, for example after stopLoading.
     */
    fun updateItem(item: DashboardPolicyEntity?) {
        val list = items ?: return
        if (item == null) return
        val index = list.indexOfFirst { it.VehicleId == item.VehicleId }
        if (index >= 0) list[index] = item
    }

    override fun getCount(): Int = items?.size ?: 0

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The non-null assertion holds because getCount returns 0 for a null list, so the pager
        // never asks for a page.
        val vehicle = items!![position]
        val page = FrameLayout(context)
        val text = TextView(context).apply {
            // Null or empty fields are dropped before joining. For example, plate "ABC 123", a
            // null make, model "Camry" and year "2020" give "ABC 123 Camry 2020".
            text = listOf(vehicle.PlateNo, vehicle.Make, vehicle.Model, vehicle.Year).filter { !it.isNullOrEmpty() }.joinToString(" ")
            gravity = Gravity.CENTER
        }
        page.addView(text)
        if (loading) page.addView(ProgressBar(context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The click passes the vehicle captured when the page was built, so a later updateItem
        // only reaches clicks after a rebuild.
        page.setOnClickListener { listener.onVehicleClick(vehicle) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
