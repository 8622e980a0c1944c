/*
 * Lists the cases given to updateItems, each row showing four fields of one case, and hands the
 * tapped case to the OnItemClickListener. Each update replaces the list whole.
 */
package com.dradario.publicapp.ui.objection

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.LDCasesEntity
import databinding.ItemObjectionCaseBinding

/** The cases a user may object to (NewObjectionFragment): case number, date, plate and liability; a tap picks the case. */
class ObjectionCaseListAdapter(private val context: Context, private val listener: OnItemClickListener) :
    RecyclerView.Adapter<ObjectionCaseListAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(claim: LDCasesEntity)
    }

    class Holder(val binding: ItemObjectionCaseBinding) : RecyclerView.ViewHolder(binding.root)

    private val cases = ArrayList<LDCasesEntity>()

    /**
     * Copies the new cases in and redraws every row; an empty list clears the screen.
     */
    fun updateItems(list: List<LDCasesEntity>) {
        cases.clear()
        cases.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = cases.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemObjectionCaseBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val case = cases[position]
        holder.binding.tvCaseNumber.text = case.caseNumber
        holder.binding.tvCaseDate.text = case.caseRegisterationTime
        holder.binding.tvPlate.text = case.plateNo
        holder.binding.tvLiability.text = case.liabilityPercentage
        // The click closes over the case bound here, so a reused holder reports the case it shows
        // now, not an earlier one.
        holder.binding.root.setOnClickListener { listener.onItemClick(case) }
    }
}
