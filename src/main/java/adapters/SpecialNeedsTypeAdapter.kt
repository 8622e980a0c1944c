package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.profile.model.Entity
import databinding.ListItemSpecialNeedsTypeBinding

/**
 * The disability types of the special-needs sheet, one tick box each. It starts from copies of the
 * caller's picked ids and names (the caller's lists stay as they are) and, on every tick or untick,
 * hands copies of both lists, in the same order, to the listener. updateList shows another list
 * (the search result); the picks are kept.
 */
class SpecialNeedsTypeAdapter(
    entities: ArrayList<Entity>,
    selectedIds: ArrayList<String>,
    selectedNames: ArrayList<String>,
    private val listener: SelectionListener
) : RecyclerView.Adapter<SpecialNeedsTypeAdapter.SpecialNeedsTypeHolder>() {

    interface SelectionListener {
        fun onSelectionChanged(ids: ArrayList<String>, name: ArrayList<String>)
    }

    class SpecialNeedsTypeHolder(val binding: ListItemSpecialNeedsTypeBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var items: List<Entity> = ArrayList(entities)
    private val ids = ArrayList(selectedIds)
    private val names = ArrayList(selectedNames)

    fun updateList(list: ArrayList<Entity>) {
        items = ArrayList(list)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialNeedsTypeHolder =
        SpecialNeedsTypeHolder(ListItemSpecialNeedsTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SpecialNeedsTypeHolder, position: Int) {
        val entity = items[position]
        val id = entity.disabilityID.toString()
        holder.binding.cbSpecialNeed.setOnCheckedChangeListener(null)
        holder.binding.cbSpecialNeed.text = entity.disabilityName
        holder.binding.cbSpecialNeed.isChecked = ids.contains(id)
        holder.binding.cbSpecialNeed.setOnCheckedChangeListener { _, checked ->
            val index = ids.indexOf(id)
            if (checked && index < 0) {
                ids.add(id)
                names.add(entity.disabilityName)
            } else if (!checked && index >= 0) {
                ids.removeAt(index)
                names.removeAt(index)
            }
            listener.onSelectionChanged(ArrayList(ids), ArrayList(names))
        }
    }
}
