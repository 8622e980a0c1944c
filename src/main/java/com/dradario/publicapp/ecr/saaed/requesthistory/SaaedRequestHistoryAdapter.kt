/*
 * Builds each request row in code: a vertical LinearLayout with four TextViews followed by the
 * track and cancel buttons, whose labels come from string resources. Binding fills the texts from
 * the item and ties both buttons to that item through the listener; the item list is fixed at
 * construction.
 */
package com.dradario.publicapp.ecr.saaed.requesthistory

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import model.ServiceRequestHistory

/** The user's Saaed requests: number, service, amount and status, with track and cancel buttons. */
class SaaedRequestHistoryAdapter(
    private val items: List<ServiceRequestHistory>,
    private val listener: Listener,
) : RecyclerView.Adapter<SaaedRequestHistoryAdapter.Holder>() {

    interface Listener {
        fun onTrackClick(serviceRequestHistory: ServiceRequestHistory)
        fun onCancelClick(serviceRequestHistory: ServiceRequestHistory)
    }

    class Holder(row: LinearLayout, val texts: List<TextView>, val track: Button, val cancel: Button) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16, 16, 16, 16)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        /**
         * Four views, in order: request number, service, amount, status, matching the list built
         * in onBindViewHolder.
         */
        val texts = List(4) { TextView(context).also { row.addView(it) } }
        val track = Button(context).apply { setText(R.string.saaed_track_vehicle) }.also { row.addView(it) }
        val cancel = Button(context).apply { setText(R.string.activity_cancel_request) }.also { row.addView(it) }
        return Holder(row, texts, track, cancel)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Index i fills texts[i], so this list must not outgrow the four views; a fifth value
        // would throw IndexOutOfBoundsException.
        listOf(item.requestNumber, item.serviceName, item.amount.toString(), item.statusName)
            .forEachIndexed { i, text -> holder.texts[i].text = text }
        // Both click listeners are replaced on each bind, so a recycled row acts on its current
        // item.
        holder.track.setOnClickListener { listener.onTrackClick(item) }
        holder.cancel.setOnClickListener { listener.onCancelClick(item) }
    }

    override fun getItemCount() = items.size
}
