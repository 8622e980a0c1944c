/*
 * Shows the open case's stages on the dashboard. setData copies the timeline into the adapter's
 * own list, stores the case number and redraws every row. Each row's claim button follows
 * ClaimButton and sends its stage to onClaimButtonClick. The case-summary button follows
 * IsDamageAssesmentButton and sends the adapter's case number to onCaseSummaryClick.
 */
package com.dradario.publicapp.ui.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.Timeline
import databinding.ItemDashboardCaseStageBinding

/**
 * The open case's stages on the dashboard: name and status; a stage with a claim button shows it
 * (ClaimButtonName), and one with the damage-assessment button shows the case summary.
 */
class AccidentTimeLineAdapter(private val listener: Listener) :
    RecyclerView.Adapter<AccidentTimeLineAdapter.Holder>() {

    interface Listener {
        fun onClaimButtonClick(claimStage: Timeline)
        fun onCaseSummaryClick(caseNumber: String)
        fun onClaimPartiesClick(claimStage: Timeline)
    }

    class Holder(val binding: ItemDashboardCaseStageBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Because the stages are copied, later changes to the caller's list don't show until setData
     * is called again.
     */
    private val stages = ArrayList<Timeline>()
    private var caseNumber = ""

    fun setData(timeline: List<Timeline>, caseNumber: String) {
        // Clearing first means a shorter timeline leaves no stale stages behind.
        stages.clear()
        stages.addAll(timeline)
        this.caseNumber = caseNumber
        notifyDataSetChanged()
    }

    override fun getItemCount() = stages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDashboardCaseStageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val stage = stages[position]
        holder.binding.tvStageName.text = stage.StageName
        holder.binding.tvStatusName.text = stage.StatusName
        // A non-zero ClaimButton shows the button; 0 hides it.
        holder.binding.tvClaimButton.visibility = if (stage.ClaimButton != 0) View.VISIBLE else View.GONE
        holder.binding.tvClaimButton.text = stage.ClaimButtonName
        // The captured stage is the one bound last, so a recycled holder reports its current
        // stage.
        holder.binding.tvClaimButton.setOnClickListener { listener.onClaimButtonClick(stage) }
        holder.binding.tvCaseSummary.visibility = if (stage.IsDamageAssesmentButton) View.VISIBLE else View.GONE
        // The summary button is labelled with the stage's own name rather than a fixed caption.
        holder.binding.tvCaseSummary.text = stage.StageName
        // Every row passes the same case number, the one given in the last setData.
        holder.binding.tvCaseSummary.setOnClickListener { listener.onCaseSummaryClick(caseNumber) }
    }
}
