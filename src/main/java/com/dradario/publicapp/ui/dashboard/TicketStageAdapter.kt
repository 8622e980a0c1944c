package com.dradario.publicapp.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionTimeLine
import com.dradario.publicapp.utils.TimelineView
import databinding.ItemTicketStageBinding

/**
 * A ticket's timeline (TicketTimelineFragment): one row per stage, with its name, status and date on a
 * TimelineView whose line runs from the first stage to the last; a tap hands the stage to the listener.
 */
class TicketStageAdapter(private val listener: OnItemClickListener) :
    RecyclerView.Adapter<TicketStageAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(caseStageModel: ObjectionTimeLine)
    }

    class Holder(val binding: ItemTicketStageBinding) : RecyclerView.ViewHolder(binding.root)

    private val stages = ArrayList<ObjectionTimeLine>()

    fun clear() {
        stages.clear()
        notifyDataSetChanged()
    }

    fun setItems(list: List<ObjectionTimeLine>?) {
        list?.let { stages.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = stages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemTicketStageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stage = stages[position]
        val binding = holder.binding
        binding.tvStageName.text = stage.StageName
        binding.tvStatusName.text = stage.StatusName
        binding.tvStageDate.text = stage.date.orEmpty()
        binding.timeline.setMarker(ContextCompat.getDrawable(binding.root.context, markerOf(stage.Status)))
        binding.timeline.setLineVisibility(TimelineView.getLinePosition(position, stages.size))
        binding.root.setOnClickListener { listener.onItemClick(stage) }
    }

    companion object {
        /** The Status of a stage that is done; the others are still to come. */
        const val STATUS_DONE = 1

        /** A done stage shows the checked marker, any other the empty one. */
        fun markerOf(status: Int): Int =
            if (status == STATUS_DONE) R.drawable.ic_circle_checked_large else R.drawable.ic_circle_unchecked_large
    }
}
