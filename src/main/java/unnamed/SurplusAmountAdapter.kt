/*
 * Shows a list of rows a page at a time: RecyclerView sees only the first `shown` rows, and
 * loadNextPage raises that count and announces the added range. A tap flips the row's own
 * isExpanded flag and rebinds that position, so the details stay open or closed on the row itself.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import data.SurplusDetailRow
import databinding.ItemSurplusAmountBinding
import java.util.Locale

/**
 * The surplus amounts, a page of [PAGE_SIZE] rows at a time ([loadNextPage] shows the next page); a tap on a row
 * shows or hides its details.
 */
class SurplusAmountAdapter(private val rows: List<SurplusDetailRow>, private val context: Context) :
    RecyclerView.Adapter<SurplusAmountAdapter.Holder>() {

    class Holder(val binding: ItemSurplusAmountBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Starts at the first page. With 25 rows this is 10; with no rows it is 0.
     */
    private var shown = minOf(PAGE_SIZE, rows.size)

    fun loadNextPage() {
        if (shown >= rows.size) return
        val from = shown
        /**
         * With 25 rows, the count goes from 10 to 20, inserting 10, then to 25, inserting 5. After
         * that, the check above returns early.
         */
        shown = minOf(shown + PAGE_SIZE, rows.size)
        notifyItemRangeInserted(from, shown - from)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSurplusAmountBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = shown

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        with(holder.binding) {
            tvPolicyNumber.text = row.policyNumber
            tvCompany.text = row.insuranceCompany
            // A null amount shows as 0.00. Locale.ENGLISH keeps Latin digits and a dot as the
            // separator.
            tvAmount.text = String.format(Locale.ENGLISH, "%.2f", row.amount ?: 0.0)
            tvStatus.text = row.status
            tvDetails.text = row.subItems.orEmpty().joinToString("\n") { "${it.label}: ${it.value}" }
            tvDetails.visibility = if (row.isExpanded) View.VISIBLE else View.GONE
            root.setOnClickListener {
                row.isExpanded = !row.isExpanded
                // The position is read at tap time, and each bind sets a new listener.
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
