package com.dradario.publicapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.BranchLocationModel
import databinding.ItemBranchSearchBinding

/**
 * The branch list under the search field: one row per branch, named in [language] ("ar", "en", "hi"
 * or "ur"), the checked one marked. [filter] keeps the branches whose name contains the text, ignoring
 * case (all of them for a blank text); a tap checks the branch and hands it to [onBranchClick].
 */
class BranchSearchAdapter(
    branches: List<BranchLocationModel>,
    private val language: String?,
    private val onBranchClick: (BranchLocationModel) -> Unit
) : RecyclerView.Adapter<BranchSearchAdapter.Holder>() {

    class Holder(val binding: ItemBranchSearchBinding) : RecyclerView.ViewHolder(binding.root)

    private val all = ArrayList(branches)
    private val shown = ArrayList(branches)

    fun updateBranches(branches: List<BranchLocationModel>) {
        all.clear()
        all.addAll(branches)
        shown.clear()
        shown.addAll(branches)
        notifyDataSetChanged()
    }

    fun filter(text: CharSequence) {
        shown.clear()
        shown.addAll(if (text.isBlank()) all else all.filter { nameOf(it).contains(text.trim(), ignoreCase = true) })
        notifyDataSetChanged()
    }

    private fun nameOf(branch: BranchLocationModel): String = when (language) {
        "en" -> branch.branchEnglishName
        "hi" -> branch.branchHindiName
        "ur" -> branch.branchUrduName
        else -> branch.branchArabicName
    } ?: ""

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemBranchSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val branch = shown[position]
        holder.binding.branchRowName.text = nameOf(branch)
        holder.binding.branchRowName.isChecked = branch.isChecked
        holder.binding.root.setOnClickListener {
            all.forEach { it.isChecked = it === branch }
            notifyDataSetChanged()
            onBranchClick(branch)
        }
    }
}
