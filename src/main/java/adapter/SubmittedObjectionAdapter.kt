/*
 * Shows the user's objections from a list the adapter owns, replaced whole through setItems or
 * updateList. Each row binds the ticket's number, creation date, status and sub-category.
 * isPendingUpload then decides whether the row shows the timeline and details buttons or only the
 * upload button. Every button, and the row itself, reports its objection to the listener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ObjectionEntity
import databinding.ListItemSubmittedObjectionBinding

/**
 * The user's objections (SubmittedObjectionFragment, ObjUploadDocumentFragment): ticket number, date,
 * status and reason; the timeline and details buttons, or the upload button when documents are pending.
 */
class SubmittedObjectionAdapter(private val context: Context, private val listener: OnObjectionClickListener) :
    RecyclerView.Adapter<SubmittedObjectionAdapter.Holder>() {

    /**
     * Each callback has an empty default body, so a screen overrides only the ones it uses and the
     * others do nothing.
     */
    interface OnObjectionClickListener {
        fun onTimelineClick(objections: ObjectionEntity) {}
        fun onDetailsClick(objections: ObjectionEntity) {}
        fun onUploadDocumentClick(objections: ObjectionEntity) {}
        fun onItemClick(objections: ObjectionEntity) {}
    }

    class Holder(val binding: ListItemSubmittedObjectionBinding) : RecyclerView.ViewHolder(binding.root)

    private val objections = ArrayList<ObjectionEntity>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list are not
     * seen until the next call.
     */
    fun setItems(list: List<ObjectionEntity>) {
        objections.clear()
        objections.addAll(list)
        notifyDataSetChanged()
    }

    fun updateList(list: List<ObjectionEntity>) = setItems(list)

    override fun getItemCount() = objections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ListItemSubmittedObjectionBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val objection = objections[position]
        val binding = holder.binding
        binding.tvTicketNumber.text = objection.ticketNumber
        binding.tvCreatedOn.text = objection.createdOn
        binding.tvStatus.text = objection.ticketStatus
        binding.tvReason.text = objection.ticketSubCategory
        // All three visibilities are set on every bind, so a recycled row never keeps buttons from
        // an objection in the other state.
        binding.btnTimeline.visibility = if (objection.isPendingUpload) View.GONE else View.VISIBLE
        binding.btnDetails.visibility = if (objection.isPendingUpload) View.GONE else View.VISIBLE
        binding.btnUpload.visibility = if (objection.isPendingUpload) View.VISIBLE else View.GONE
        binding.btnTimeline.setOnClickListener { listener.onTimelineClick(objection) }
        binding.btnDetails.setOnClickListener { listener.onDetailsClick(objection) }
        binding.btnUpload.setOnClickListener { listener.onUploadDocumentClick(objection) }
        binding.root.setOnClickListener { listener.onItemClick(objection) }
    }
}
