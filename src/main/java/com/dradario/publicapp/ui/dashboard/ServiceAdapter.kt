/*
 * Shows the services as logo-and-name rows and reports taps by position. The caller replaces the
 * whole list with setItems and maps the position back to its own entry.
 */
package com.dradario.publicapp.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemDashboardServiceBinding

/** The dashboard's services (logo and name, in a row); a tap hands the listener the service's position. */
class ServiceAdapter(private val listener: Listener) : RecyclerView.Adapter<ServiceAdapter.Holder>() {

    interface Listener {
        fun onServiceClick(pos: Int)
    }

    /**
     * icon is a drawable resource id, passed straight to setImageResource.
     */
    data class Item(val title: String, val icon: Int)

    class Holder(val binding: ItemDashboardServiceBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<Item>()

    fun setItems(list: List<Item>) {
        items.clear()
        items.addAll(list)
        /**
         * Every row is rebound, since the list is replaced wholesale and not diffed.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDashboardServiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.ivService.setImageResource(items[position].icon)
        holder.binding.tvService.text = items[position].title
        // The position is read when the row is tapped, not when it is bound, so after a list
        // change the listener gets the row's current index.
        holder.binding.root.setOnClickListener { listener.onServiceClick(holder.bindingAdapterPosition) }
    }
}
