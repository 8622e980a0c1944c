/*
 * Lists the user's open tickets and claims as cards. setItems swaps in a fresh list, and each
 * card's "more" button hands its whole entity back to the listener.
 */
package com.dradario.publicapp.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.AccidentDashboardActiveEntity
import databinding.ItemDashboardActivityBinding

/**
 * The dashboard's activity: one card per ticket or claim the user has open (its kind, number, status
 * and date); "more" hands the entry to the listener.
 */
class SubmittedClaimStatusAdapter(private val listener: Listener) :
    RecyclerView.Adapter<SubmittedClaimStatusAdapter.Holder>() {

    interface Listener {
        /**
         * Despite its name, pos is the entry itself, not an index.
         */
        fun onMoreClick(pos: AccidentDashboardActiveEntity)
    }

    class Holder(val binding: ItemDashboardActivityBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<AccidentDashboardActiveEntity>()

    fun setItems(list: List<AccidentDashboardActiveEntity>?) {
        items.clear()
        /**
         * A null list leaves the adapter empty, the same as an empty list.
         */
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDashboardActivityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvHeader.text = item.HeaderName
        holder.binding.tvNumber.text = item.ComplaintNumber
        holder.binding.tvStatus.text = item.Status
        holder.binding.tvCreatedOn.text = item.CreatedOn
        // The entity captured at bind time is passed on, so the tap needs no position lookup. Only
        // the "more" text reacts, not the rest of the card.
        holder.binding.tvMore.setOnClickListener { listener.onMoreClick(item) }
    }
}
