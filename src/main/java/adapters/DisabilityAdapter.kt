package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ListItemDisabilityTypeBinding

/**
 * The disability types the user picked, one tile each with its name and a remove button. The ids
 * and names are the caller's own lists, in the same order; a tap on remove hands both lists and the
 * tile's position to the listener, which asks the user and removes the entry itself.
 */
class DisabilityAdapter(
    private val names: ArrayList<String>,
    private val ids: ArrayList<String>,
    private val listener: DisabilityAdapterListener
) : RecyclerView.Adapter<DisabilityAdapter.DisabilityHolder>() {

    interface DisabilityAdapterListener {
        fun onDeleteCardRequested(ids: ArrayList<String>, name: ArrayList<String>, position: Int)
    }

    class DisabilityHolder(val binding: ListItemDisabilityTypeBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisabilityHolder =
        DisabilityHolder(ListItemDisabilityTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DisabilityHolder, position: Int) {
        holder.binding.tvDisabilityName.text = names[position]
        holder.binding.ivRemoveDisability.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                listener.onDeleteCardRequested(ids, names, current)
            }
        }
    }
}
