package adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The strip of page numbers under a paged list: positions are 0-based, the numbers shown 1-based;
 * tapping one selects it and tells the listener.
 */
class PageCountAdapter(private val context: Context, private val listener: OnPageSelectedListener) :
    RecyclerView.Adapter<PageCountAdapter.PageHolder>() {

    interface OnPageSelectedListener {
        fun onPageSelected(pos: Int)
    }

    class PageHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    private var pageCount = 0
    private var selected = 0

    /** [pageCount] pages, with [pageNumber] (1-based) selected. */
    fun updateData(pageCount: Int, pageNumber: Int) {
        this.pageCount = pageCount
        selected = (pageNumber - 1).coerceIn(0, maxOf(pageCount - 1, 0))
        notifyDataSetChanged()
    }

    fun firstPagePosition() = 0

    fun lastPagePosition() = maxOf(pageCount - 1, 0)

    fun selectedPosition() = selected

    override fun getItemCount() = pageCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        return PageHolder(TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
        })
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.view.text = (position + 1).toString()
        holder.view.setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        holder.view.setOnClickListener {
            val previous = selected
            selected = holder.bindingAdapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selected)
            listener.onPageSelected(selected)
        }
    }
}
