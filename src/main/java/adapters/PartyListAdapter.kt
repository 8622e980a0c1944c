/*
 * Shows the numbers 1 to count as text rows and reports the tapped one. setPartyCount sets how
 * many rows appear and redraws. selected starts at 0 and changes only on taps.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The parties of an accident (1..count) to choose whose photos are shown; the first is chosen at the start. */
class PartyListAdapter(private val context: Context, private val listener: OnPartySelectedListener) :
    RecyclerView.Adapter<PartyListAdapter.Holder>() {

    interface OnPartySelectedListener {
        fun onPartySelected(pos: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var count = 0
    private var selected = 0

    fun setPartyCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(24, 16, 24, 16) })

    override fun getItemCount() = count

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Labels are one-based while positions are zero-based: position 0 shows "1", and the
        // listener receives 0 for it.
        holder.text.text = (position + 1).toString()
        holder.text.isSelected = position == selected
        holder.text.setOnClickListener {
            selected = holder.bindingAdapterPosition
            notifyDataSetChanged()
            // Passes the zero-based position, after the redraw has moved the highlight.
            listener.onPartySelected(selected)
        }
    }
}
