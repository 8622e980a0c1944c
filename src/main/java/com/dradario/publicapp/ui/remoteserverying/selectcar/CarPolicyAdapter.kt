package com.dradario.publicapp.ui.remoteserverying.selectcar

import com.dradario.publicapp.model.VehicleEntity
import databinding.ItemSelectCarBinding

/** A car's policies to pick one from (plate, model, policy number and insurer); a pick goes to onVehicleSelected. */
class CarPolicyAdapter(listener: CarListAdapter.OnCarSelectedListener) : CarListAdapter(listener) {

    fun setVehicles(vehicles: List<VehicleEntity>?) = setItems(vehicles)

    override fun bindPolicy(binding: ItemSelectCarBinding, vehicle: VehicleEntity) {
        binding.tvPolicyNumber.text = vehicle.policyNumber
        binding.tvCompany.text = vehicle.ICName
    }

    override fun onPicked(listener: CarListAdapter.OnCarSelectedListener, vehicle: VehicleEntity) = listener.onVehicleSelected(vehicle)
}
