package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.makshuf.model.info.AccidentHistory
import databinding.ItemMakshufAccidentHistoryBinding

/**
 * The rows of a vehicle's accident history, one accident each: [show] puts [items]' fields on the row, and a tap hands
 * the row's position and item to [onClick]. The Makshuf screens' accident-history adapters are this over their models.
 */
open class AccidentHistoryRows<T>(
    private val items: List<T>,
    private val show: (T, ItemMakshufAccidentHistoryBinding) -> Unit,
    private val onClick: (pos: Int, item: T) -> Unit
) : RecyclerView.Adapter<AccidentHistoryRows.Holder>() {

    class Holder(val binding: ItemMakshufAccidentHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufAccidentHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        show(item, holder.binding)
        holder.binding.root.setOnClickListener { onClick(holder.bindingAdapterPosition, item) }
    }

    override fun getItemCount() = items.size
}

/** A vehicle's accident history (case number, city, year); a tap reports the accident's case, party and party number. */
class AccidentHistoryAdapter(
    items: List<AccidentHistory>,
    listener: AccidentHistoryAdapterListener
) : AccidentHistoryRows<AccidentHistory>(items, { item, row ->
    row.tvCaseNumber.text = item.CaseNumber
    row.tvCity.text = item.CityName
    row.tvYear.text = item.strAccidentYear
}, { pos, item -> listener.onItemClick(pos, item.CaseInfoID, item.CasepartyID, item.PartyNo) }) {

    interface AccidentHistoryAdapterListener {
        fun onItemClick(pos: Int, caseID: Int, casePartyID: Int, partyNumber: Int)
    }
}
