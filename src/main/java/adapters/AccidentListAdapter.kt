/*
 * Shows accident entities as rows and passes button taps to a Listener. The owner calls
 * setAccidents with a new list, which replaces the shown one and redraws every row. Each bound
 * row's three buttons hand that row's entity to the matching Listener method.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.ecr.dashboard.accidents.model.Entity
import databinding.ItemEcrAccidentBinding

/** The user's accidents: case number, plate and liability, with buttons for the details, the location and the photos. */
class AccidentListAdapter(private val listener: Listener) : RecyclerView.Adapter<AccidentListAdapter.Holder>() {

    interface Listener {
        fun onDetailsClick(accident: Entity?)
        fun onLocationClick(accident: Entity?)
        fun onPhotosClick(accident: Entity?)
    }

    class Holder(val binding: ItemEcrAccidentBinding) : RecyclerView.ViewHolder(binding.root)

    private var accidents: List<Entity> = emptyList()

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show only after another
     * call. An empty list shows no rows.
     */
    fun setAccidents(accidents: List<Entity>) {
        this.accidents = accidents
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemEcrAccidentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = accidents.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val accident = accidents[position]
        with(holder.binding) {
            tvCaseNumber.text = accident.caseNumber
            tvPlate.text = accident.plateNo
            tvLiability.text = accident.liability
            // Each lambda holds the entity bound here, so the listener always gets a non-null
            // value even though its parameters allow null.
            btnDetails.setOnClickListener { listener.onDetailsClick(accident) }
            btnLocation.setOnClickListener { listener.onLocationClick(accident) }
            btnPhotos.setOnClickListener { listener.onPhotosClick(accident) }
        }
    }
}
