package adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.DashboardItem
import databinding.ListItemGridAllEserviceBinding
import databinding.SurplusListItemGridAllEserviceBinding

/**
 * The e-services list: each item shows its icon, name and description, on its background color
 * when it has one. While [isLoading] the descriptions are still on their way, so a spinner stands in for
 * them. The insurance-surplus entry comes without name or icon and has its own look. A tap hands
 * the item to the listener.
 */
class SubmittedClaimStatusAdapter(
    private val items: ArrayList<DashboardItem>,
    private val listener: OnItemClickListener,
    private val isLoading: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(dashboardItem: DashboardItem)
    }

    private class ServiceHolder(val binding: ListItemGridAllEserviceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // Restored when a recycled row goes to an item without a color.
        val defaultBackground: Drawable? = binding.root.background
        val defaultNameColor: ColorStateList = binding.tvServiceName.textColors
        val defaultDescriptionColor: ColorStateList = binding.tvServiceDescription.textColors
    }

    private class SurplusHolder(val binding: SurplusListItemGridAllEserviceBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.name.isEmpty() && item.imageId == 0) TYPE_SURPLUS else TYPE_SERVICE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SURPLUS) {
            SurplusHolder(SurplusListItemGridAllEserviceBinding.inflate(inflater, parent, false))
        } else {
            ServiceHolder(ListItemGridAllEserviceBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is ServiceHolder) {
            val binding = holder.binding
            val context = binding.root.context
            if (item.imageId != 0) {
                binding.ivServiceIcon.setImageResource(item.imageId)
            } else {
                binding.ivServiceIcon.setImageDrawable(null)
            }
            binding.tvServiceName.text = item.name
            binding.tvServiceDescription.text = item.description
            binding.tvServiceDescription.visibility = if (isLoading) View.GONE else View.VISIBLE
            binding.progressServiceDescription.visibility = if (isLoading) View.VISIBLE else View.GONE
            // bg_color is a color resource: the row takes it as background, with white text.
            val color = item.bg_color
            if (color != null) {
                binding.root.setBackgroundColor(ContextCompat.getColor(context, color))
                binding.tvServiceName.setTextColor(Color.WHITE)
                binding.tvServiceDescription.setTextColor(Color.WHITE)
            } else {
                binding.root.background = holder.defaultBackground
                binding.tvServiceName.setTextColor(holder.defaultNameColor)
                binding.tvServiceDescription.setTextColor(holder.defaultDescriptionColor)
            }
        }
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }

    private companion object {
        const val TYPE_SERVICE = 0
        const val TYPE_SURPLUS = 1
    }
}
