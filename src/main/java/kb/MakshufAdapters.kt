package kb

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.makshuf.model.damagePartDetail.PartDetail
import com.dradario.publicapp.makshuf.model.previousInqVehicleInfo.AccidentHistory
import com.dradario.publicapp.makshuf.model.previousInquiry.VehicleSequenceHistory
import databinding.ItemMakshufDamagePartBinding
import databinding.ItemMakshufPreviousInquiryBinding

/** The damaged parts of a vehicle in an accident (name and number). */
class DamageDetailAdapter(
    private val items: List<PartDetail>,
    private val listener: OnPartClickListener
) : RecyclerView.Adapter<DamageDetailAdapter.Holder>() {

    /** What a tap on a part does; nothing unless the screen says otherwise. */
    interface OnPartClickListener {
        fun onPartClick(position: Int, part: PartDetail) {}
    }

    class Holder(val binding: ItemMakshufDamagePartBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufDamagePartBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvPartName.text = item.PartName
        holder.binding.tvPartNumber.text = item.PartNumber
        holder.binding.root.setOnClickListener { listener.onPartClick(holder.bindingAdapterPosition, item) }
    }

    override fun getItemCount() = items.size
}

/** The listener of [AccidentHistoryAdapter], under the name a previous inquiry's details import it. */
interface AccidentHistoryCallbacks {
    interface AccidentHistoryAdapterListener {
        fun onItemClick(pos: Int, caseId: Int, casePartyId: Int, partyNo: Int)
    }
}

/** A previous inquiry's accident history (case number, city, year); a tap reports the accident's case, party and party number. */
class AccidentHistoryAdapter(
    items: List<AccidentHistory>,
    listener: AccidentHistoryCallbacks.AccidentHistoryAdapterListener
) : adapter.AccidentHistoryRows<AccidentHistory>(items, { item, row ->
    row.tvCaseNumber.text = item.CaseNumber
    row.tvCity.text = item.CityName
    row.tvYear.text = item.strAccidentYear
}, { pos, item -> listener.onItemClick(pos, item.CaseInfoID, item.CasepartyID, item.PartyNo) })

/**
 * The user's previous inquiries: request number, sequence number, inquiry date and expiry; a tap on
 * the row reports it for its details, a tap on the PDF action for its PDF.
 */
class PreviousInquiryAdapter(
    private val culture: String,
    private val context: Context,
    private val items: List<VehicleSequenceHistory?>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<PreviousInquiryAdapter.Holder>() {

    interface ItemClickListener {
        fun onItemClick(requestNumber: String, vehicleSeqNum: String, ispdfDownloadingClick: Boolean)
    }

    class Holder(val binding: ItemMakshufPreviousInquiryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufPreviousInquiryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position] ?: run {
            with(holder.binding) {
                tvRequestNumber.text = ""
                tvSequenceNumber.text = ""
                tvInquiryDate.text = ""
                tvExpiry.text = ""
                btnPdf.visibility = View.GONE
                root.setOnClickListener(null)
                btnPdf.setOnClickListener(null)
            }
            return
        }
        with(holder.binding) {
            tvRequestNumber.text = item.RequestNumber
            tvSequenceNumber.text = item.VehicleSequenceNumber
            tvInquiryDate.text = item.InquiryDate
            tvExpiry.text = item.ExpiryDate
            // An inquiry that found no data has no report to download.
            btnPdf.visibility = if (item.IsNoDataFound) View.GONE else View.VISIBLE
            root.setOnClickListener { listener.onItemClick(item.RequestNumber, item.VehicleSequenceNumber, false) }
            btnPdf.setOnClickListener { listener.onItemClick(item.RequestNumber, item.VehicleSequenceNumber, true) }
        }
    }

    override fun getItemCount() = items.size
}

/** The user's package purchases (package, dates, inquiries left, status); a tap reports the purchase for its invoice. */
class PurchasingHistoryAdapter(
    private val context: Context,
    private val items: List<com.dradario.publicapp.makshuf.model.packageDetailHistory.PackageHistoryDetail>,
    private val listener: OnPackageClickListener
) : RecyclerView.Adapter<PurchasingHistoryAdapter.Holder>() {

    interface OnPackageClickListener {
        fun onPackageClick(userPackageId: Int, transactionId: String)
    }

    class Holder(val binding: ItemMakshufPreviousInquiryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufPreviousInquiryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            tvRequestNumber.text = item.PackageType
            tvSequenceNumber.text = item.TransactionId
            tvInquiryDate.text = item.PurchaseDate
            tvExpiry.text = "${item.RemainInquiry}/${item.ConInquiry} · ${item.Status}"
            btnPdf.setOnClickListener { listener.onPackageClick(item.UserPackageID, item.TransactionId) }
            root.setOnClickListener { listener.onPackageClick(item.UserPackageID, item.TransactionId) }
        }
    }

    override fun getItemCount() = items.size
}
