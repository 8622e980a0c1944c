/*
 * Lists the picked attachments by name, and each row's delete button reports the row's position to
 * the listener. The adapter removes nothing itself: its rows change only when setItems or update
 * is called. The constructor's list is used as passed.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemUploadFileBinding
import lc.CrmAttachment

/** The files picked for a ticket (the anti-fraud and add/update forms), each with the button that removes it. */
class CrmAttachmentAdapter(
    private val context: Context,
    private var items: List<CrmAttachment>,
    private val listener: RemoveListener,
) : RecyclerView.Adapter<CrmAttachmentAdapter.Holder>() {

    interface RemoveListener {
        fun onRemove(position: Int)
    }

    /** The add/update form's name for the listener. */
    interface Listener : RemoveListener

    class Holder(val binding: ItemUploadFileBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Copies the list, so later changes to the caller's list show only after another call.
     */
    fun setItems(items: List<CrmAttachment>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun update(items: List<CrmAttachment>) = setItems(items)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemUploadFileBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.fileName.text = items[position].attachmentName
        // The position is read when the button is tapped, not when the row is bound.
        holder.binding.deleteButton.setOnClickListener { listener.onRemove(holder.bindingAdapterPosition) }
    }
}
