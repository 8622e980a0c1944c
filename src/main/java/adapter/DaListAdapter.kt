/*
 * Shows damage-assessment cases through ListAdapter: a list given to submitList is diffed against
 * the previous one off the main thread, and only changed rows are rebound. Each row shows the
 * case's number, plate, insurer and cost. A tap passes the case to the listener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.ecr.model.CaseList
import databinding.ItemDaCaseBinding

/** The damage-assessment cases: case number, plate, insurer and assessed cost; a tap opens the case. */
class DaListAdapter(private val listener: CaseClickListener, private val context: Context) :
    ListAdapter<CaseList, DaListAdapter.Holder>(DIFF) {

    interface CaseClickListener {
        fun onCaseClicked(daList: CaseList?)
    }

    class Holder(val binding: ItemDaCaseBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDaCaseBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val case = getItem(position)
        with(holder.binding) {
            tvCaseNumber.text = case.caseNumber
            tvPlate.text = case.plateNo
            tvCompany.text = case.iCName
            // The cost is shown in its plain toString form, with no formatting.
            tvCost.text = case.assessmentCost.toString()
            root.setOnClickListener { listener.onCaseClicked(case) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CaseList>() {
            // Rows are matched by case number, so two cases with the same number count as one row;
            // contents are compared with equals.
            override fun areItemsTheSame(a: CaseList, b: CaseList) = a.caseNumber == b.caseNumber
            override fun areContentsTheSame(a: CaseList, b: CaseList) = a == b
        }
    }
}
