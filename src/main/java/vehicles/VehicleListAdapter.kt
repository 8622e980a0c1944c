/*
 * Keeps its own copy of the vehicles. setItems replaces that copy, redraws every row and tells the
 * listener. Each row's check box writes straight into its VehiclePolicyList's selected flag, so
 * getItems hands back the same objects with the user's choices on them.
 */
package vehicles

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.VehiclePolicyList
import databinding.ItemUninsuredVehicleBinding

/** A change of the vehicles' selection. */
interface VehicleSelectionListener {
    /**
     * Carries no data, so a listener must read the selection back itself, for example through
     * getItems. It fires on every setItems and on every check box change.
     */
    fun onChanged()
}

/**
 * One page of uninsured vehicles, each with its make, model, policy number and insurer and a check
 * box that sets its selected flag and tells the listener.
 */
class VehicleListAdapter(private val listener: VehicleSelectionListener) :
    RecyclerView.Adapter<VehicleListAdapter.Holder>() {

    class Holder(val binding: ItemUninsuredVehicleBinding) : RecyclerView.ViewHolder(binding.root)

    private val vehicles = ArrayList<VehiclePolicyList>()

    fun setItems(items: List<VehiclePolicyList>) {
        vehicles.clear()
        vehicles.addAll(items)
        notifyDataSetChanged()
        listener.onChanged()
    }

    /**
     * Returns the backing list itself, not a copy, so the next setItems changes it.
     */
    fun getItems(): List<VehiclePolicyList> = vehicles

    override fun getItemCount() = vehicles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemUninsuredVehicleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val vehicle = vehicles[position]
        // A null make or model is left out. For example, make "Toyota" with a null model shows
        // "Toyota", and both null shows an empty name.
        holder.binding.vehicleName.text = listOfNotNull(vehicle.getMAKE(), vehicle.getMODEL()).joinToString(" ")
        holder.binding.policyNumber.text = vehicle.getPOLICYNUMBER()
        holder.binding.insuranceCompany.text = vehicle.getINSURANCECOMPANYNAME()
        // A recycled holder still has the previous row's listener attached. Without this, setting
        // isChecked would write into the old vehicle and call onChanged.
        holder.binding.vehicleSelected.setOnCheckedChangeListener(null)
        holder.binding.vehicleSelected.isChecked = vehicle.selected
        // The lambda captures this position's vehicle, so a toggle updates only that vehicle.
        holder.binding.vehicleSelected.setOnCheckedChangeListener { _, checked ->
            vehicle.selected = checked
            listener.onChanged()
        }
    }
}
