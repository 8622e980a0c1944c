package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.makshuf.model.info.AccidentHistory
import databinding.ItemMakshufAccidentHistoryBinding

/** A vehicle's accident history (case number, city, year); a tap reports the accident's case, party and party number. */
class AccidentHistoryAdapter(
    private val items: List<AccidentHistory>,
    private val listener: AccidentHistoryAdapterListener
) : RecyclerView.Adapter<AccidentHistoryAdapter.Holder>() {

    interface AccidentHistoryAdapterListener {
        fun onItemClick(pos: Int, caseID: Int, casePartyID: Int, partyNumber: Int)
    }

    class Holder(val binding: ItemMakshufAccidentHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufAccidentHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            tvCaseNumber.text = item.CaseNumber
            tvCity.text = item.CityName
            tvYear.text = item.strAccidentYear
            root.setOnClickListener {
                listener.onItemClick(holder.bindingAdapterPosition, item.CaseInfoID, item.CasepartyID, item.PartyNo)
            }
        }
    }

    override fun getItemCount() = items.size
}
