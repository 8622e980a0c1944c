package com.dradario.publicapp.ui.ecr.login

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.profile.model.SpecialNeedAttachmentDetails
import databinding.ListItemDisabilityCardBinding

/**
 * The disability cards of the profile, those the server holds and those just picked, one row each
 * with the file's name and a remove button. The list is the screen's own; a tap on remove hands the
 * row's position to the listener, which asks the user and removes the card itself.
 */
class AttachmentAdapter(
    private val attachments: ArrayList<SpecialNeedAttachmentDetails>,
    private val listener: Listener
) : RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder>() {

    interface Listener {
        fun onRemove(position: Int)
    }

    class AttachmentHolder(val binding: ListItemDisabilityCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentHolder =
        AttachmentHolder(ListItemDisabilityCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: AttachmentHolder, position: Int) {
        holder.binding.tvCardName.text = attachments[position].fileName
        holder.binding.ivRemoveCard.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                listener.onRemove(current)
            }
        }
    }
}
