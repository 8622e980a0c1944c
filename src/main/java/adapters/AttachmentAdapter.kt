/*
 * Lists attachments by file name and reports remove taps as a row position. updateItems and
 * updateList both replace the held list and redraw. The adapter never removes anything itself, so
 * the owner must pass the changed list back through one of them.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemUploadFileBinding
import lc.CrmAttachment

/** The files picked for an objection (UploadAttachmentFragment), each with the button that removes it. */
class AttachmentAdapter(
    private val context: Context,
    private var attachments: List<CrmAttachment>,
    private val listener: OnDeleteListener,
) : RecyclerView.Adapter<AttachmentAdapter.Holder>() {

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }

    /** The NCD complaint's listener: a tap on a file's remove button. */
    interface ItemClickListener : OnDeleteListener {
        fun onItemClick(position: Int)

        /**
         * Routes the delete callback to onItemClick, so an ItemClickListener can be handed to this
         * adapter as its OnDeleteListener.
         */
        override fun onDelete(position: Int) = onItemClick(position)
    }

    fun updateItems(attachments: List<CrmAttachment>) = updateList(attachments)

    class Holder(val binding: ItemUploadFileBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateList(attachments: List<CrmAttachment>) {
        this.attachments = attachments
        notifyDataSetChanged()
    }

    override fun getItemCount() = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemUploadFileBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.fileName.text = attachments[position].attachmentName
        // The position is read when the button is tapped, not when the row is bound, so it matches
        // the row's place after earlier changes to the list.
        holder.binding.deleteButton.setOnClickListener { listener.onDelete(holder.bindingAdapterPosition) }
    }
}
