/*
 * A listener interface and an adapter for claims awaiting documents. setItems replaces the whole
 * list and redraws it. Each bound row wires its three buttons to the listener with that row's
 * claim.
 */
package common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.EditUploadClaimEntity
import databinding.ListItemClaimUploadBinding

/** Told which claim's upload, notes or edit button was tapped. */
interface ClaimHistoryListener {
    /**
     * These methods are generic in T, so each call passes the EditUploadClaimEntity as T and the
     * implementer casts it back.
     */
    fun <T> onUploadClick(claimHistoryEntity: T)
    fun <T> onMoreClick(claimHistoryEntity: T)
    fun <T> onEditClick(claimHistoryEntity: T)
}

/** The claims waiting for documents (ClaimUploadDocFragment), a page at a time: number, stage and the three buttons. */
class ClaimHistoryAdapter(
    private val context: Context,
    private val listener: ClaimHistoryListener,
) : RecyclerView.Adapter<ClaimHistoryAdapter.Holder>() {

    class Holder(val binding: ListItemClaimUploadBinding) : RecyclerView.ViewHolder(binding.root)

    private var claims: List<EditUploadClaimEntity> = emptyList()

    /**
     * Keeps the reference it is given, not a copy.
     */
    fun setItems(items: List<EditUploadClaimEntity>) {
        claims = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = claims.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ListItemClaimUploadBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val claim = claims[position]
        holder.binding.claimNumber.text = claim.CRNumber
        holder.binding.stageName.text = claim.StageName
        // Each lambda captures this row's claim, so rebinding a recycled holder replaces all three
        // listeners.
        holder.binding.uploadButton.setOnClickListener { listener.onUploadClick(claim) }
        holder.binding.moreButton.setOnClickListener { listener.onMoreClick(claim) }
        holder.binding.editButton.setOnClickListener { listener.onEditClick(claim) }
    }
}
