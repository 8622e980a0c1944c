package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.DashboardItem
import databinding.ItemDashboardTileBinding

/**
 * The tiles of a service's own dashboard (claims, objections, complaints, add/update): one row per
 * item with its icon, name and description on the item's colour; a tap hands the position, the icon
 * and the name to the listener.
 */
class DashboardTilesAdapter(
    private val items: List<DashboardItem>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<DashboardTilesAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(pos: Int, itemIcon: AppCompatImageView, name: String)
    }

    class Holder(val binding: ItemDashboardTileBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDashboardTileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tileIcon.setImageResource(item.imageId)
        holder.binding.tileName.text = item.name
        holder.binding.tileDescription.text = item.description
        item.bg_color?.let { holder.binding.root.setBackgroundColor(it) }
        holder.binding.root.setOnClickListener {
            listener.onItemClick(holder.bindingAdapterPosition, holder.binding.tileIcon, item.name)
        }
    }
}
