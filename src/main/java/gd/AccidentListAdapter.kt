/*
 * Shows inquiry tickets in a RecyclerView. setItems replaces the whole list and redraws every row.
 * Each bound row passes its tap, with its ticket, to the listener given at construction.
 */
package gd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.contactus.model.TicketDetails
import databinding.ItemInquiryTicketBinding

/** A tap on a ticket of the inquiry list. */
interface OnAccidentClickListener {
    fun onTicketClick(ticketDetails: TicketDetails)
}

/**
 * The user's tickets in the inquiry list: number, title, status and date per row; a tap hands the
 * ticket to the listener.
 */
class AccidentListAdapter(private val listener: OnAccidentClickListener) :
    RecyclerView.Adapter<AccidentListAdapter.Holder>() {

    class Holder(val binding: ItemInquiryTicketBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The adapter keeps its own list. setItems copies the items into it, so later changes to the
     * caller's list show only after setItems is called again.
     */
    private val tickets = ArrayList<TicketDetails>()

    fun setItems(items: List<TicketDetails>) {
        tickets.clear()
        tickets.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = tickets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemInquiryTicketBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ticket = tickets[position]
        holder.binding.ticketNumber.text = ticket.ticketNumber
        // A ticket with no title shows its category instead. If both are null or blank, the next
        // line hides the title view.
        holder.binding.ticketTitle.text = ticket.title ?: ticket.ticketCategory
        holder.binding.ticketTitle.visibility = if (holder.binding.ticketTitle.text.isNullOrBlank()) View.GONE else View.VISIBLE
        // Shows the status name if there is one, otherwise the raw ticket status.
        holder.binding.ticketStatus.text = ticket.statusName ?: ticket.ticketStatus
        holder.binding.ticketDate.text = ticket.createdDate
        // The click handler holds the ticket bound here, so a tap reports the row's current
        // ticket.
        holder.binding.root.setOnClickListener { listener.onTicketClick(ticket) }
    }
}
