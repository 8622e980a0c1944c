/*
 * Renders an objection's stages in order, one timeline row each. A row's marker comes from the
 * stage's status through TicketStageAdapter.markerOf, and its line style comes from its place in
 * the list. A tap on a row hands that stage to the listener.
 */
package com.dradario.publicapp.ui.objection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ObjectionTimeLine
import com.dradario.publicapp.ui.dashboard.TicketStageAdapter
import com.dradario.publicapp.utils.TimelineView
import databinding.ItemTicketStageBinding

/** An objection's timeline (ObjectionTimelineFragment): one row per stage, marked as the ticket timeline marks it. */
class SubmittedClaimStatusAdapter(private val listener: OnClaimStatusClickListener) :
    RecyclerView.Adapter<SubmittedClaimStatusAdapter.Holder>() {

    interface OnClaimStatusClickListener {
        fun onClaimStatusClick(caseStageModel: ObjectionTimeLine)
    }

    class Holder(val binding: ItemTicketStageBinding) : RecyclerView.ViewHolder(binding.root)

    private val stages = ArrayList<ObjectionTimeLine>()

    /**
     * A null list counts as empty. Every row is redrawn, which also keeps the lines of the first
     * and last rows right when the count changes.
     */
    fun updateTimeline(list: List<ObjectionTimeLine>?) {
        stages.clear()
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
        // A missing date shows as empty text.
        binding.tvStageDate.text = stage.date.orEmpty()
        binding.timeline.setMarker(ContextCompat.getDrawable(binding.root.context, TicketStageAdapter.markerOf(stage.Status)))
        // Depends on both position and stages.size, so the same stage can get a different line
        // once rows are added or removed.
        binding.timeline.setLineVisibility(TimelineView.getLinePosition(position, stages.size))
        binding.root.setOnClickListener { listener.onClaimStatusClick(stage) }
    }
}
