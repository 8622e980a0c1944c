/*
 * Shows the user's claims from a list handed over whole by setValues, and starts empty until then.
 * Each row binds a claim's number, stage and registration date, and a tap passes that claim object
 * to the listener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ClaimHistoryEntity
import databinding.ListItemClaimHistoryBinding

/** The user's submitted claims, a page at a time: number, stage and date; a tap opens the claim. */
class ClaimHistoryAdapter(
    private val context: Context,
    private val listener: OnClaimClickListener,
) : RecyclerView.Adapter<ClaimHistoryAdapter.Holder>() {

    interface OnClaimClickListener {
        fun onClaimClicked(ldCase: ClaimHistoryEntity)
    }

    class Holder(val binding: ListItemClaimHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    private var claims: List<ClaimHistoryEntity> = emptyList()

    /**
     * Keeps the given list itself, not a copy, and redraws every row; passing an empty list clears
     * the screen.
     */
    fun setValues(values: List<ClaimHistoryEntity>) {
        claims = values
        notifyDataSetChanged()
    }

    override fun getItemCount() = claims.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ListItemClaimHistoryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val claim = claims[position]
        holder.binding.claimNumber.text = claim.ClaimNumber
        holder.binding.stageName.text = claim.StageName
        holder.binding.registrationDate.text = claim.ClaimRegistrationDate
        // The claim is captured at bind time, so a tap reports the claim this row last showed.
        holder.binding.root.setOnClickListener { listener.onClaimClicked(claim) }
    }
}
