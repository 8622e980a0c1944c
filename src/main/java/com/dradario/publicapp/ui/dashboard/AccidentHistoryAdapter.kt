/*
 * Shows an accident's timeline, one row per stage. setData replaces both the stages and the case
 * number and redraws every row. Each row's claim button appears when the stage's ClaimButton is
 * non-zero and sends that stage to onItemClick. Its damage-assessment button follows
 * IsDamageAssesmentButton and sends the adapter's case number to onDaItemClick.
 */
package com.dradario.publicapp.ui.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.Timeline
import databinding.ItemAccidentTimelineBinding

/** An accident's timeline: each stage with its status and date, and its claim button when the stage has one. */
class AccidentHistoryAdapter(private val listener: Listener) : RecyclerView.Adapter<AccidentHistoryAdapter.Holder>() {

    interface Listener {
        fun onNewClaimClick(claimStage: Timeline)
        fun onDaItemClick(claimStage: String)
        fun onItemClick(claimStage: Timeline)
    }

    private var stages: List<Timeline> = emptyList()
    /**
     * One case number serves every row; it changes only through setData.
     */
    private var caseNumber: String = ""

    fun setData(stages: List<Timeline>, caseNumber: String) {
        this.stages = stages
        this.caseNumber = caseNumber
        notifyDataSetChanged()
    }

    class Holder(val binding: ItemAccidentTimelineBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemAccidentTimelineBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = stages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stage = stages[position]
        with(holder.binding) {
            tvStageName.text = stage.StageName
            tvStatusName.text = stage.StatusName
            // A null date shows as blank text.
            tvStageDate.text = stage.StageDate ?: ""
            btnClaim.text = stage.ClaimButtonName
            // Any non-zero ClaimButton shows the button; for example, 2 shows it and 0 hides it.
            btnClaim.visibility = if (stage.ClaimButton != 0) View.VISIBLE else View.GONE
            // The lambda captures the stage of this bind; rebinding the holder replaces the
            // listener, so a recycled row reports its new stage.
            btnClaim.setOnClickListener { listener.onItemClick(stage) }
            btnDa.visibility = if (stage.IsDamageAssesmentButton) View.VISIBLE else View.GONE
            // Every row passes the same adapter-wide case number, not a value from its own stage.
            btnDa.setOnClickListener { listener.onDaItemClick(caseNumber) }
        }
    }
}
