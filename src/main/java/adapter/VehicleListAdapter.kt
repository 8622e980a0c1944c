/*
 * Shows vehicles from a PagedList, matching rows by chassis and policy number. The kind of
 * listener decides what a row offers: a Listener gets the policy button, the notification switch
 * and selection callbacks, while a plain OnVehicleClickListener only gets taps. setLoadingStatus
 * keeps the progress or retry state on the last row as pages arrive. setSelectionMode shows the
 * check boxes and clears the picks; the picked positions are later turned into chassis and plate
 * numbers.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus
import databinding.ItemEcrVehicleBinding

/**
 * The ECR dashboard's vehicles as they page in (plate, model, policy number, insurer and expiry). With a [Listener]
 * each row also opens the vehicle's policy, turns its expiry notifications on or off, and in selection mode has a
 * check box for removal; with a plain [OnVehicleClickListener] (a vehicle's policies) a tap picks the row. While a page
 * loads the last row shows a progress bar; after an error a tap on it calls [retryClickListener].
 */
class VehicleListAdapter(
    private val retryClickListener: () -> Unit,
    private val listener: OnVehicleClickListener,
) : PagedListAdapter<VehicleEntity, VehicleListAdapter.Holder>(DIFF) {

    interface OnVehicleClickListener {
        fun onVehicleClick(vehicle: VehicleEntity)
    }

    interface Listener : OnVehicleClickListener {
        fun onSelectionModeChanged(isSelecting: Boolean)
        fun onError(message: String)
        fun onPolicyClick(vehicle: VehicleEntity)
        fun onNotificationToggle(vehicles: VehicleEntity, isChecked: Boolean)
    }

    class Holder(val binding: ItemEcrVehicleBinding) : RecyclerView.ViewHolder(binding.root)

    private var status = LoadingStatus.LOADING
    /**
     * The row that last held the status display, so it can be redrawn without it once the list
     * grows.
     */
    private var statusRow = RecyclerView.NO_POSITION
    private var selecting = false
    /**
     * Holds adapter positions in tick order; the getters read whatever item sits at each position
     * when they are called.
     */
    private val selected = linkedSetOf<Int>()

    /**
     * Worked example: the status row was 9 and there are now 20 items. Row 9 lies in 0 until 19,
     * so it is redrawn to drop its progress bar; row 19 then becomes the status row and is
     * redrawn. With no items, nothing is notified.
     */
    fun setLoadingStatus(status: LoadingStatus) {
        this.status = status
        if (statusRow in 0 until itemCount - 1) notifyItemChanged(statusRow)
        statusRow = itemCount - 1
        if (itemCount > 0) notifyItemChanged(itemCount - 1)
    }

    fun setNetworkState(status: LoadingStatus) = setLoadingStatus(status)

    /**
     * Entering or leaving selection mode drops all earlier picks and redraws every row.
     */
    fun setSelectionMode(selecting: Boolean) {
        this.selecting = selecting
        selected.clear()
        notifyDataSetChanged()
    }

    fun getSelectedCount() = selected.size

    /**
     * Positions whose item is not loaded give null and are skipped, so the array can be shorter
     * than getSelectedCount.
     */
    fun getSelectedChassisNumbers() = selected.mapNotNull { getItem(it)?.CHASSISNUMBER }.toTypedArray()

    fun getSelectedPlateNumbers() = selected.mapNotNull { getItem(it)?.plateNo }.toTypedArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemEcrVehicleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A position with no loaded item returns at once and leaves the row as it was.
        val vehicle = getItem(position) ?: return
        // Non-null only when the listener implements Listener, and that alone decides whether the
        // policy button and the notification switch appear.
        val full = listener as? Listener
        with(holder.binding) {
            tvPlate.text = vehicle.plateNo
            tvModel.text = listOfNotNull(vehicle.manufacturer, vehicle.model).joinToString(" ")
            tvPolicyNumber.text = vehicle.policyNumber
            tvCompany.text = vehicle.ICName
            tvExpiryDate.text = vehicle.expiryDate
            progressBar.visibility = if (status == LoadingStatus.LOADING && position == itemCount - 1) View.VISIBLE else View.GONE
            root.setOnClickListener {
                // On the last row after an error, a tap retries the page load instead of opening
                // the vehicle.
                if (status == LoadingStatus.ERROR && position == itemCount - 1) retryClickListener()
                else listener.onVehicleClick(vehicle)
            }
            btnPolicy.visibility = if (full != null) View.VISIBLE else View.GONE
            btnPolicy.setOnClickListener { full?.onPolicyClick(vehicle) }
            swNotification.visibility = if (full != null) View.VISIBLE else View.GONE
            // The switch listener is cleared before isChecked is set, so restoring a recycled
            // row's state is not reported as a user toggle; any result other than true shows the
            // switch off.
            swNotification.setOnCheckedChangeListener(null)
            swNotification.isChecked = vehicle.isPolicyNotificationActive() == true
            swNotification.setOnCheckedChangeListener { _, checked -> full?.onNotificationToggle(vehicle, checked) }
            cbSelect.visibility = if (selecting) View.VISIBLE else View.GONE
            cbSelect.setOnCheckedChangeListener(null)
            cbSelect.isChecked = position in selected
            cbSelect.setOnCheckedChangeListener { _, checked ->
                if (checked) selected += position else selected -= position
                full?.onSelectionModeChanged(selected.isNotEmpty())
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<VehicleEntity>() {
            override fun areItemsTheSame(a: VehicleEntity, b: VehicleEntity) =
                a.CHASSISNUMBER == b.CHASSISNUMBER && a.policyNumber == b.policyNumber
            override fun areContentsTheSame(a: VehicleEntity, b: VehicleEntity) = areItemsTheSame(a, b) &&
                a.plateNo == b.plateNo && a.manufacturer == b.manufacturer && a.model == b.model &&
                a.ICName == b.ICName && a.expiryDate == b.expiryDate &&
                a.isPolicyNotificationActive() == b.isPolicyNotificationActive()
        }
    }
}
