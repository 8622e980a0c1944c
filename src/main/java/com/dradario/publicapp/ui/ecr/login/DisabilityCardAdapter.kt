package com.dradario.publicapp.ui.ecr.login

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.ecr.model.DisabilityCard
import databinding.ListItemDisabilityCardBinding

/**
 * The disability cards attached on the signup screen, one row each with the file's name and a
 * remove button. The list is the screen's own; a tap on remove hands the row's position to the
 * listener, which asks the user and removes the card itself.
 */
class DisabilityCardAdapter(
    private val cards: ArrayList<DisabilityCard>,
    private val listener: OnRemoveClickListener
) : RecyclerView.Adapter<DisabilityCardAdapter.CardHolder>() {

    interface OnRemoveClickListener {
        fun onRemoveClick(position: Int)
    }

    class CardHolder(val binding: ListItemDisabilityCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(ListItemDisabilityCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        holder.binding.tvCardName.text = cards[position].fileName
        holder.binding.ivRemoveCard.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                listener.onRemoveClick(current)
            }
        }
    }
}
