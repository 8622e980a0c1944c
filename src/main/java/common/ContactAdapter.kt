package common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemContactBinding

/** A way to reach us: its title, the address it opens (tel: or https:) and its icon. */
class ContactItem(val titleRes: Int, val url: String, val iconRes: Int, val isExternal: Boolean)

interface ContactItemClickListener {
    fun onContactItemClick(item: ContactItem)
}

/** The ways to reach us under one heading; a tap hands the item to the listener. */
class ContactAdapter(private val context: Context, private val listener: ContactItemClickListener) :
    RecyclerView.Adapter<ContactAdapter.Holder>() {

    class Holder(val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<ContactItem> = emptyList()

    fun setItems(items: List<ContactItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemContactBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.contactIcon.setImageResource(item.iconRes)
        holder.binding.contactTitle.setText(item.titleRes)
        holder.binding.root.setOnClickListener { listener.onContactItemClick(item) }
    }
}
