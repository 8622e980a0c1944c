package com.dradario.publicapp.ui.claim

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.ClaimSettingsEntity
import com.dradario.publicapp.model.EstimateEntity
import databinding.ListItemUploadDocumentAttachmentBinding
import helpers.ClaimUtils

/**
 * The documents an RMI asks for, each with the file picked for it (a tap picks one, the info icon explains).
 * [getSelected] gives the asked documents that still have fewer files than they need.
 */
class ClaimAttachmentListAdapter(private val context: Context, private val listener: Listener) :
    RecyclerView.Adapter<ClaimAttachmentListAdapter.Holder>() {

    interface Listener {
        fun onInfoClick(selectedPos: Int)
        fun onDocumentClick(cRDocumentEntity: CRDocumentEntity, selectedPos: Int)
    }

    class Holder(val binding: ListItemUploadDocumentAttachmentBinding) : RecyclerView.ViewHolder(binding.root)

    private val documents = ArrayList<CRDocumentEntity>()

    fun setData(list: List<CRDocumentEntity>) {
        documents.clear()
        documents.addAll(list)
        notifyDataSetChanged()
    }

    fun getDocuments(): List<CRDocumentEntity> = documents

    fun updateAttachment(position: Int, entity: CRDocumentEntity) {
        if (position in documents.indices) documents[position] = entity else documents.add(entity)
        notifyDataSetChanged()
    }

    /** The asked documents still missing files (the settings and estimate don't change which are asked). */
    fun getSelected(settings: List<ClaimSettingsEntity>, estimate: EstimateEntity?): List<CRDocumentEntity> =
        documents.filter { it.fileNameLists.size < it.minFiles }

    override fun getItemCount() = documents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ListItemUploadDocumentAttachmentBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val document = documents[position]
        holder.binding.tvDocumentName.text = ClaimUtils().getDocumentName(context, document)
        holder.binding.tvFileName.text = document.documentName
        holder.binding.btnInfo.setOnClickListener { listener.onInfoClick(holder.bindingAdapterPosition) }
        holder.binding.root.setOnClickListener { listener.onDocumentClick(document, holder.bindingAdapterPosition) }
    }
}
