/*
 * Keeps its own list of claim cases, which setClaims replaces and updateClaim changes one row at a
 * time. Each bound row shows the plate of the case's selected vehicle when one is marked. Three
 * buttons hand a case back through ClaimActionListener. Click handlers read the holder's position
 * when tapped, so a row that has moved reports where it is now.
 */
package ma

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ClaimCaseEntity
import databinding.ItemClaimCaseBinding

/**
 * The accident cases a claim can be made on, a page at a time: case number, plate, insurer. A case with several of the
 * user's vehicles asks which one first; a case with an NRN repair service offers it.
 */
class ClaimCaseListAdapter(
    private val context: Context,
    private val listener: ClaimActionListener,
) : RecyclerView.Adapter<ClaimCaseListAdapter.Holder>() {

    interface ClaimActionListener {
        fun onSubmitClicked(claimCaseEntity: ClaimCaseEntity)
        fun onActionClicked(claimCaseEntity: ClaimCaseEntity)
        fun onVehicleSelectionRequested(parentPosition: Int, multipleVehicleClaims: ClaimCaseEntity)
    }

    class Holder(val binding: ItemClaimCaseBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Filled by copying in setClaims, so later edits to the caller's list do not show here until
     * setClaims is called again.
     */
    private val claims = ArrayList<ClaimCaseEntity>()

    fun setClaims(values: List<ClaimCaseEntity>) {
        claims.clear()
        claims.addAll(values)
        notifyDataSetChanged()
    }

    /**
     * position must already exist in the list; the case there is replaced, not inserted, and only
     * that row is redrawn.
     */
    fun updateClaim(position: Int, claim: ClaimCaseEntity) {
        claims[position] = claim
        notifyItemChanged(position)
    }

    fun getClaimAt(position: Int): ClaimCaseEntity = claims[position]

    override fun getItemCount() = claims.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemClaimCaseBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val claim = claims[position]
        val vehicles = claim.multipleVehicleClaims.orEmpty()
        holder.binding.caseNumber.text = claim.caseNumber
        // With vehicles A (not selected) and B (selected), B's PlateNo shows. With none selected,
        // or no vehicles at all, the case's own plateNo is used.
        holder.binding.plateNumber.text = vehicles.firstOrNull { it.isSelected }?.PlateNo ?: claim.plateNo
        holder.binding.companyName.text = claim.claimICName ?: claim.iCName
        // The picker appears only for two or more vehicles; with one vehicle there is nothing to
        // choose.
        holder.binding.selectVehicleButton.visibility = if (vehicles.size > 1) View.VISIBLE else View.GONE
        holder.binding.actionButton.visibility = if (claim.isNrnServiceAvailable == true) View.VISIBLE else View.GONE
        holder.binding.selectVehicleButton.setOnClickListener { listener.onVehicleSelectionRequested(holder.bindingAdapterPosition, claim) }
        // Submit and action look up the case in claims when tapped, so they see an updateClaim
        // made after binding. The picker button passes the case as it was when the row was bound.
        holder.binding.submitButton.setOnClickListener { listener.onSubmitClicked(claims[holder.bindingAdapterPosition]) }
        holder.binding.actionButton.setOnClickListener { listener.onActionClicked(claims[holder.bindingAdapterPosition]) }
    }
}
