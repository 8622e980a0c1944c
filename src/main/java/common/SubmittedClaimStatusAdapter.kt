package common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ClaimEntity
import databinding.ItemClaimStageBinding

/**
 * A claim's stages, oldest first: each with its name, date and status. A stage whose RMI asks for an edit
 * (EditUploadClaim 1 or 3) offers the edit, one asking for documents (2 or 3) the upload; a tap on a stage opens it.
 */
class SubmittedClaimStatusAdapter(private val context: Context, private val listener: CaseStageListener) :
    RecyclerView.Adapter<SubmittedClaimStatusAdapter.Holder>() {

    class Holder(val binding: ItemClaimStageBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<ClaimEntity>()

    fun clear() = items.clear()

    fun addAll(list: List<ClaimEntity>) = items.addAll(list)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemClaimStageBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val asked = item.EditUploadClaim ?: 0
        with(holder.binding) {
            tvStageName.text = item.StageName
            tvStageDate.text = item.CRStageDate
            tvStageStatus.text = item.StatusName
            btnEditClaim.visibility = if (asked == 1 || asked == 3) View.VISIBLE else View.GONE
            btnUploadDocuments.visibility = if (asked == 2 || asked == 3) View.VISIBLE else View.GONE
            btnEditClaim.setOnClickListener { listener.onEditClaim(item) }
            btnUploadDocuments.setOnClickListener { listener.onUploadDocuments(item) }
            root.setOnClickListener { listener.onStageSelected(item) }
        }
    }
}
