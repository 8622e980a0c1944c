/*
 * Binds complaints from a paged list, loaded page by page through PagedListAdapter, and hands the
 * tapped complaint to the listener. DIFF decides how rows change when a new paged list is
 * submitted. setLoadingStatus records the last loading status.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus
import databinding.ItemSubmittedComplaintBinding
import models.Complaint

/**
 * The user's submitted complaints and suggestions, a page at a time: each with its ticket number, category and
 * status; a tap hands the complaint to the listener. [retry] is the screen's way to load again.
 */
class SubmittedComplaintAdapter(
    private val retry: () -> Unit,
    private val listener: OnComplaintSelectedListener,
) : PagedListAdapter<Complaint, SubmittedComplaintAdapter.Holder>(DIFF) {

    interface OnComplaintSelectedListener {
        fun onComplaintSelected(complaints: Complaint)
    }

    class Holder(val binding: ItemSubmittedComplaintBinding) : RecyclerView.ViewHolder(binding.root)

    private var loadingStatus = LoadingStatus.LOADING

    fun setLoadingStatus(status: LoadingStatus) {
        loadingStatus = status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSubmittedComplaintBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getItem returns null for a row whose page has not loaded yet; such rows are left
        // unbound.
        val complaint = getItem(position) ?: return
        holder.binding.ticketNumber.text = complaint.ticketNumber
        holder.binding.ticketCategory.text = complaint.category
        holder.binding.ticketStatus.text = complaint.status
        holder.binding.root.setOnClickListener { listener.onComplaintSelected(complaint) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Complaint>() {
            // Rows with the same ticketId count as the same complaint, so a new list moves or
            // updates them instead of replacing them.
            override fun areItemsTheSame(oldItem: Complaint, newItem: Complaint) = oldItem.ticketId == newItem.ticketId
            // Only status is compared, so a complaint whose status is unchanged is not rebound
            // even if its other fields differ.
            override fun areContentsTheSame(oldItem: Complaint, newItem: Complaint) = oldItem.status == newItem.status
        }
    }
}
