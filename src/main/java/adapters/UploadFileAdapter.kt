/*
 * Lists files to upload by name and reports remove taps as a position. It keeps its own copy of
 * the list, so changes to the caller's list show only after updateList clears the copy, refills it
 * and redraws.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemUploadFileBinding
import lc.CrmAttachment

/** The files picked for upload, by name, each with a button that removes it through the listener. */
class UploadFileAdapter(
    private val context: Context,
    files: List<CrmAttachment>,
    private val listener: OnItemDeleteListener
) : RecyclerView.Adapter<UploadFileAdapter.Holder>() {

    interface OnItemDeleteListener {
        fun onItemDelete(position: Int)
    }

    class Holder(val binding: ItemUploadFileBinding) : RecyclerView.ViewHolder(binding.root)

    private val files = ArrayList(files)

    fun updateList(items: List<CrmAttachment>) {
        files.clear()
        files.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemUploadFileBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.fileName.text = files[position].attachmentName
        // The position comes from bindingAdapterPosition at tap time, so it matches the row's
        // current place. The adapter removes nothing itself.
        holder.binding.deleteButton.setOnClickListener { listener.onItemDelete(holder.bindingAdapterPosition) }
    }
}
