/*
 * Renders a list of dashboard entries that is fixed in the constructor and never replaced, all in
 * one row layout. Each row's icon comes from the entry's imageId resource. A click reports the
 * entry's position and its name.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import model.DashboardItem2
import databinding.ItemMakshufDashboardBinding

/** The Makshuf dashboard's entries, each shown by its icon and title; a tap reports the entry's position and title. */
class MakshofDashBoardAdapter(
    private val items: List<DashboardItem2>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<MakshofDashBoardAdapter.Holder>() {

    interface ItemClickListener {
        fun onItemClick(item: Int, name: String)
    }

    class Holder(val binding: ItemMakshufDashboardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufDashboardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            ivIcon.setImageResource(item.imageId)
            tvName.text = item.name
            // The position is read when the row is tapped; the name comes from the item bound to
            // this row.
            root.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition, item.name) }
        }
    }

    override fun getItemCount() = items.size
}
