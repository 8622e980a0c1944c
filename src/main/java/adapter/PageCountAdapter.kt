package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemPageCountBinding

/**
 * The strip of page numbers under a paged list: one button per page, the selected one marked. A
 * tap selects its page and hands its position (0 for page 1) to the listener; previousPage() and
 * nextPage() only move the selection one page (their caller loads the page itself).
 */
class PageCountAdapter(
    private val context: Context,
    private val listener: OnPageSelectedListener
) : RecyclerView.Adapter<PageCountAdapter.Holder>() {

    interface OnPageSelectedListener {
        fun onPageSelected(pos: Int)
    }

    class Holder(val binding: ItemPageCountBinding) : RecyclerView.ViewHolder(binding.root)

    private var pageCount = 0
    private var selected = 0

    /** Shows [total] pages with page [current] (1-based) selected. */
    fun setPages(total: Int, current: Int) {
        pageCount = total
        selected = (current - 1).coerceIn(0, maxOf(total - 1, 0))
        notifyDataSetChanged()
    }

    fun update(total: Int, current: Int) = setPages(total, current)

    fun updateData(total: Int, current: Int) = setPages(total, current)

    fun selectedIndex(): Int = selected

    fun selectedPosition(): Int = selected

    fun firstPagePosition() = 0

    fun lastPagePosition() = maxOf(pageCount - 1, 0)

    fun setPageCount(total: Int, current: Int) = setPages(total, current)

    fun getSelectedPosition() = selected

    val currentPageIndex: Int get() = selected

    // objections: the names the case and objection lists use
    val selectedIndex: Int get() = selected

    fun updatePages(total: Int, current: Int) = setPages(total, current)

    /** Selects the first page; returns its position. */
    val firstPosition: Int get() = selectFirstPage()

    /** Selects the last page; returns its position. */
    val lastPosition: Int get() = selectLastPage()

    fun selectFirstPage(): Int = move(0)

    fun selectLastPage(): Int = move(pageCount - 1)

    val nextPagePosition: Int get() = nextPage()

    val previousPagePosition: Int get() = previousPage()

    /** Selects the page before the selected one, if any; returns the selected position. */
    fun previousPage(): Int = move(selected - 1)

    /** Selects the page after the selected one, if any; returns the selected position. */
    fun nextPage(): Int = move(selected + 1)

    private fun move(position: Int): Int {
        if (position in 0 until pageCount && position != selected) {
            selected = position
            notifyDataSetChanged()
        }
        return selected
    }

    override fun getItemCount() = pageCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPageCountBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.pageNumber.text = (position + 1).toString()
        holder.binding.pageNumber.isSelected = position == selected
        holder.binding.root.setOnClickListener {
            if (position != selected) {
                move(position)
                listener.onPageSelected(position)
            }
        }
    }

    // claims: the claim record's page strip
    fun notifyAdapter(total: Int, current: Int) = setPages(total, current)

    fun selectPreviousPage(): Int = previousPage()

    fun selectNextPage(): Int = nextPage()

    // claims: the list of cases a claim can be made on
    fun getPreviousPageIndex(): Int = previousPage()

    fun getNextPageIndex(): Int = nextPage()

    @JvmName("currentPageIndexValue")
    fun getCurrentPageIndex(): Int = selected
}
