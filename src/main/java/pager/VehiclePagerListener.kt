package pager

import com.dradario.publicapp.model.DashboardPolicyEntity

/** A tap on a vehicle of the dashboard's pager. */
interface VehiclePagerListener {
    fun onVehicleClick(data: DashboardPolicyEntity)
}
