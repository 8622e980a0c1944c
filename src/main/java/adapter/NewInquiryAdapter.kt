package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.AccidentHistory
import databinding.ItemMakshufAccidentHistoryBinding

/** The accident history of a vehicle searched before (case number, city); a tap reports the accident's case, party and party number. */
class NewInquiryAdapter(
    private val items: List<AccidentHistory>,
    private val listener: NewInquiryAdapterListener
) : RecyclerView.Adapter<NewInquiryAdapter.Holder>() {

    interface NewInquiryAdapterListener {
        fun onItemClick(pos: Int, caseId: Int, casePartyId: Int, partyNumber: Int)
    }

    class Holder(val binding: ItemMakshufAccidentHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufAccidentHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            tvCaseNumber.text = item.CaseNumber
            tvCity.text = item.CityName
            root.setOnClickListener {
                listener.onItemClick(holder.bindingAdapterPosition, item.CaseInfoID, item.CasepartyID, item.PartyNo)
            }
        }
    }

    override fun getItemCount() = items.size
}
