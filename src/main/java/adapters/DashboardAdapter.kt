/*
 * Binds DashboardItem tiles from a list the caller owns and may change, and passes the tapped item
 * to a SubmittedClaimStatusAdapter listener. Each holder records its layout's default background
 * and text colours when it is created. Binding either paints the item's own colour with white text
 * or restores those defaults, so a recycled tile never keeps another item's colours.
 */
package adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import adapter.SubmittedClaimStatusAdapter
import com.dradario.publicapp.model.DashboardItem
import databinding.ListItemGridAllEserviceBinding

/**
 * A list of service tiles (the plus screen's): icon, name and description on the item's background
 * color, white text on it; a tap hands the item to [listener]. It shows [items] as they are when notified.
 */
class DashboardAdapter(
    private val items: ArrayList<DashboardItem>,
    private val context: Context,
    private val listener: SubmittedClaimStatusAdapter.OnItemClickListener
) : RecyclerView.Adapter<DashboardAdapter.Holder>() {

    class Holder(val binding: ListItemGridAllEserviceBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Keeps the constant state rather than the drawable, so each restore can build a fresh
         * drawable. It is null when the layout has no background.
         */
        val defaultBackground = binding.root.background?.constantState
        val defaultNameColors = binding.tvServiceName.textColors
        val defaultDescriptionColors = binding.tvServiceDescription.textColors
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ListItemGridAllEserviceBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            ivServiceIcon.setImageResource(item.imageId)
            tvServiceName.text = item.name
            tvServiceDescription.text = item.description
            // bg_color is a colour resource id, resolved through the context. Null means the
            // layout's own look is used.
            item.bg_color?.let {
                root.setBackgroundColor(ContextCompat.getColor(context, it))
                tvServiceName.setTextColor(Color.WHITE)
                tvServiceDescription.setTextColor(Color.WHITE)
            } ?: run {
                // newDrawable gives this view its own drawable instead of one instance shared
                // between tiles.
                root.background = holder.defaultBackground?.newDrawable(root.resources)
                tvServiceName.setTextColor(holder.defaultNameColors)
                tvServiceDescription.setTextColor(holder.defaultDescriptionColors)
            }
            root.setOnClickListener { listener.onItemClick(item) }
        }
    }
}
