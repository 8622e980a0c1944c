package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.DashboardItem
import databinding.ItemDashboardTileBinding

/**
 * The tiles of a service's menu (the claim menu's new claim, ...): each with its icon, name, description and colour; a
 * tap hands the tile's position, its icon and its name to the listener.
 */
class DashboardTilesAdapter(
    private val items: List<DashboardItem>,
    private val listener: OnItemClickListener,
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
        item.bg_color?.let { holder.binding.tile.setBackgroundColor(it) }
        holder.binding.root.setOnClickListener {
            listener.onItemClick(holder.bindingAdapterPosition, holder.binding.tileIcon, item.name)
        }
    }
}
