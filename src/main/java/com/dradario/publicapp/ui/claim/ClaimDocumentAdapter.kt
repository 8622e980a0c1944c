/*
 * Shows one row per picked claim document, labelled with the file name from its path, and reports
 * delete clicks to the listener by adapter position. The adapter never changes the list itself: a
 * caller that removes a document passes the new list through updateDocuments, which replaces the
 * reference and redraws every row.
 */
package com.dradario.publicapp.ui.claim

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ClaimDocumentDB
import databinding.ItemUploadFileBinding
import java.io.File

/** The files picked for a claim (UploadClaimDocumentFragment), each with the button that removes it. */
class ClaimDocumentAdapter(
    private var documents: List<ClaimDocumentDB>,
    private val listener: OnDeleteListener,
) : RecyclerView.Adapter<ClaimDocumentAdapter.Holder>() {

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }

    class Holder(val binding: ItemUploadFileBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateDocuments(documents: List<ClaimDocumentDB>) {
        this.documents = documents
        /**
         * notifyDataSetChanged rebinds all rows with no per-item animation.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = documents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemUploadFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // File(...).name keeps only the last path segment, so "/a/b/report.pdf" shows as
        // "report.pdf".
        holder.binding.fileName.text = File(documents[position].documentPath).name
        // bindingAdapterPosition is read when the button is clicked, not when the row is bound, so
        // a row that has moved since binding reports its current index; it is
        // RecyclerView.NO_POSITION (-1) while the row has no place in the adapter.
        holder.binding.deleteButton.setOnClickListener { listener.onDelete(holder.bindingAdapterPosition) }
    }
}
