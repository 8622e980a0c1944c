package adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemPageNumberBinding

/**
 * The page strip under a paged list: the numbers 1..n, the selected one in bold. A tap selects a page and tells the
 * [listener] its position (0 for page 1); the select and next/previous members move the selection and return the
 * position to scroll to.
 */
class PageCountAdapter(private val context: Context, private val listener: OnPageSelectedListener) :
    RecyclerView.Adapter<PageCountAdapter.Holder>() {

    interface OnPageSelectedListener {
        fun onPageSelected(pos: Int)
    }

    class Holder(val binding: ItemPageNumberBinding) : RecyclerView.ViewHolder(binding.root)

    private var pageCount = 0
    private var selected = 0

    /** [total] pages, with page [currentPage] (from 1) selected. */
    fun setPages(total: Int, currentPage: Int) {
        pageCount = total
        selected = (currentPage - 1).coerceIn(0, maxOf(total - 1, 0))
        notifyDataSetChanged()
    }

    fun setPageCount(total: Int, currentPage: Int) = setPages(total, currentPage)

    fun getSelectedPosition() = selected

    val currentPageIndex: Int get() = selected

    fun selectFirstPage(): Int = select(0)

    fun selectLastPage(): Int = select(pageCount - 1)

    val nextPagePosition: Int get() = select(selected + 1)

    val previousPagePosition: Int get() = select(selected - 1)

    private fun select(position: Int): Int {
        selected = position.coerceIn(0, maxOf(pageCount - 1, 0))
        notifyDataSetChanged()
        return selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPageNumberBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = pageCount

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvPage.text = (position + 1).toString()
        holder.binding.tvPage.setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        holder.binding.root.setOnClickListener {
            select(holder.bindingAdapterPosition)
            listener.onPageSelected(selected)
        }
    }
}
