/*
 * Shows the vehicles held in one list, which setVehicles replaces whole and removeVehicle trims by
 * one. Each row binds a vehicle's fields and routes its three buttons to the VehicleActionListener
 * with that same vehicle object.
 */
package com.dradario.publicapp.ui.myvehicles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.GetVehicleEntity
import databinding.RowMyVehicleBinding

/**
 * One page of the user's vehicles: plate, model, insurer and expiry of each, with its edit and
 * delete buttons and, while its policy reminder is off, the button that turns it on.
 */
class VehiclesAdapter(private val context: Context, private val listener: VehicleActionListener) :
    RecyclerView.Adapter<VehiclesAdapter.VehicleHolder>() {

    interface VehicleActionListener {
        fun onEditClick(accident: GetVehicleEntity)
        fun onDeleteClick(accident: GetVehicleEntity)
        fun onPolicyNotificationClick(accident: GetVehicleEntity)
    }

    class VehicleHolder(val binding: RowMyVehicleBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The adapter owns this list; callers' elements are copied in, so later changes to their lists
     * don't reach the rows.
     */
    private val vehicles = ArrayList<GetVehicleEntity>()

    fun setVehicles(list: List<GetVehicleEntity>) {
        vehicles.clear()
        vehicles.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Finds the vehicle by equality and takes the first match, then animates just that row away; a
     * vehicle not in the list is ignored.
     */
    fun removeVehicle(vehicle: GetVehicleEntity) {
        val index = vehicles.indexOf(vehicle)
        if (index >= 0) {
            vehicles.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount() = vehicles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VehicleHolder(RowMyVehicleBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VehicleHolder, position: Int) {
        val vehicle = vehicles[position]
        with(holder.binding) {
            tvPlateNo.text = vehicle.PlateNo
            // Model and year, with null or empty parts dropped, joined by a space: model "A" with
            // year "" shows "A", and both missing shows nothing.
            tvModel.text = listOfNotNull(vehicle.Model, vehicle.ManufactureYear).filter { it.isNotEmpty() }.joinToString(" ")
            tvInsuranceCompany.text = vehicle.InsuranceCompanyName
            tvExpireDate.text = vehicle.expireDate
            btnEditVehicle.setOnClickListener { listener.onEditClick(vehicle) }
            btnDeleteVehicle.setOnClickListener { listener.onDeleteClick(vehicle) }
            // Hidden only when the flag is exactly true; false or null keep the button so the
            // reminder can be turned on.
            btnPolicyNotification.visibility = if (vehicle.IsPolicyNotificationActive == true) View.GONE else View.VISIBLE
            btnPolicyNotification.setOnClickListener { listener.onPolicyNotificationClick(vehicle) }
        }
    }
}
