/*
 * Shows case parties and passes the tapped row's party to OnMoreClickListener. setParties swaps in
 * a new list and redraws every row. Until it is called, the list is empty.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.CasePartyEntity
import databinding.ClaimPartiesListItemLdBinding

/** The parties of a case a claim can be made against: plate, liability and insurer; "more" goes on with one. */
class ClaimPartiesAdapter(
    private val context: Context,
    private val listener: OnMoreClickListener,
) : RecyclerView.Adapter<ClaimPartiesAdapter.Holder>() {

    interface OnMoreClickListener {
        fun onMoreClicked(party: CasePartyEntity)
    }

    class Holder(val binding: ClaimPartiesListItemLdBinding) : RecyclerView.ViewHolder(binding.root)

    private var parties: List<CasePartyEntity> = emptyList()

    fun setParties(values: List<CasePartyEntity>) {
        parties = values
        notifyDataSetChanged()
    }

    override fun getItemCount() = parties.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ClaimPartiesListItemLdBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val party = parties[position]
        holder.binding.plateNumber.text = party.plateNo
        // Appends a percent sign to the stored number, e.g. a liabilityPercentage of 50 shows as
        // "50%".
        holder.binding.liability.text = "${party.liabilityPercentage}%"
        // The lambda holds the party bound here, so the listener gets the whole entity rather than
        // a position.
        holder.binding.moreButton.setOnClickListener { listener.onMoreClicked(party) }
    }
}
