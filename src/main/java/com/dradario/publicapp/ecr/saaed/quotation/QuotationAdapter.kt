/*
 * Lays out every quotation row in code as a vertical LinearLayout holding two TextViews, with no
 * XML layout, and keeps those views in the holder so binding only sets their text and the click.
 * The item list is fixed at construction, and this adapter never changes it.
 */
package com.dradario.publicapp.ecr.saaed.quotation

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.SaaedQuotationItem

/** The quotations received for a Saaed request: provider and amount; tapping one selects it. */
class QuotationAdapter(
    private val items: List<SaaedQuotationItem>,
    private val listener: QuotationSelectListener,
) : RecyclerView.Adapter<QuotationAdapter.Holder>() {

    interface QuotationSelectListener {
        fun onQuotationSelected(selectedQuotation: SaaedQuotationItem)
        fun onQuotationAdded(item: SaaedQuotationItem)
    }

    class Holder(val row: LinearLayout, val provider: TextView, val amount: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so each side gets 16 px.
            setPadding(16, 16, 16, 16)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val provider = TextView(parent.context).also { row.addView(it) }
        val amount = TextView(parent.context).also { row.addView(it) }
        return Holder(row, provider, amount)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.provider.text = item.providerName
        holder.amount.text = item.amount.toString()
        // Set again on every bind, so a recycled row reports the item it now shows.
        holder.row.setOnClickListener { listener.onQuotationSelected(item) }
    }

    override fun getItemCount() = items.size
}
