/*
 * Shows a list of vehicles for the user to choose one, keeping a single activated row. setItems
 * replaces the whole list and redraws it. A tap records the row's position, redraws every row so
 * that only that row is activated, and passes the vehicle to onPicked. Subclasses override
 * bindPolicy to show extra fields and onPicked to send the pick to a different listener method.
 */
package com.dradario.publicapp.ui.remoteserverying.selectcar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.VehicleEntity
import databinding.ItemSelectCarBinding

/** The user's cars to pick one from (plate and model); a tap selects the row and tells the listener. */
open class CarListAdapter(private val listener: OnCarSelectedListener) : RecyclerView.Adapter<CarListAdapter.Holder>() {

    /** A car picked from the list ([onCarSelected]) or a policy picked from a car's policies ([onVehicleSelected], by default [onCarSelected]). */
    interface OnCarSelectedListener {
        fun onCarSelected(carModel: VehicleEntity) {}
        /**
         * Defaults to onCarSelected, so a listener that overrides only onCarSelected also receives
         * picks made in the policy list.
         */
        fun onVehicleSelected(vehicleEntity: VehicleEntity) = onCarSelected(vehicleEntity)
    }

    class Holder(val binding: ItemSelectCarBinding) : RecyclerView.ViewHolder(binding.root)

    private val list = ArrayList<VehicleEntity>()
    /**
     * Position of the activated row; -1 matches no row, so nothing is activated until the first
     * tap. setItems does not reset it, so a new list keeps the old index.
     */
    private var selected = -1

    val items: List<VehicleEntity>
        get() = list

    fun setItems(items: List<VehicleEntity>?) {
        list.clear()
        list.addAll(items.orEmpty())
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selected = position
    }

    fun selectPosition(position: Int) = setSelectedPosition(position)

    @JvmName("itemList")
    fun getItems(): List<VehicleEntity> = items

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSelectCarBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val vehicle = list[position]
        with(holder.binding) {
            tvPlate.text = vehicle.plateNo
            tvModel.text = listOfNotNull(vehicle.manufacturer, vehicle.model).joinToString(" ")
            bindPolicy(this, vehicle)
            // Every row is rebound after a tap, so this comparison also switches off the
            // previously activated row.
            root.isActivated = position == selected
            root.setOnClickListener {
                // Reads the holder's current position rather than the captured one, so a row that
                // has moved since it was bound records the position it has now.
                selected = holder.bindingAdapterPosition
                notifyDataSetChanged()
                onPicked(listener, vehicle)
            }
        }
    }

    protected open fun bindPolicy(binding: ItemSelectCarBinding, vehicle: VehicleEntity) {}

    protected open fun onPicked(listener: OnCarSelectedListener, vehicle: VehicleEntity) = listener.onCarSelected(vehicle)
}
