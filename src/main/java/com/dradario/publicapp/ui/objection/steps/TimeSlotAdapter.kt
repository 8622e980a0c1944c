package com.dradario.publicapp.ui.objection.steps

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.TimeSlotEntity
import databinding.ItemTimeSlotBinding

/**
 * A day's time slots (TimeSlotActivity): a slot already booked or within the break cannot be picked;
 * a tap on a free one marks it and hands it to the listener.
 */
class TimeSlotAdapter(
    private val context: Context,
    private val slots: List<TimeSlotEntity>,
    private val listener: OnSlotClickListener
) : RecyclerView.Adapter<TimeSlotAdapter.Holder>() {

    interface OnSlotClickListener {
        fun onSlotClick(entity: TimeSlotEntity)
    }

    class Holder(val binding: ItemTimeSlotBinding) : RecyclerView.ViewHolder(binding.root)

    private var selected = -1

    override fun getItemCount() = slots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemTimeSlotBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val slot = slots[position]
        holder.binding.tvSlot.text = slot.timeSlots
        holder.binding.tvSlot.isEnabled = slot.isSlotAvailable && !slot.isBreakTime
        holder.binding.tvSlot.isSelected = position == selected
        holder.binding.tvSlot.setOnClickListener {
            if (holder.binding.tvSlot.isEnabled) {
                selected = holder.bindingAdapterPosition
                notifyDataSetChanged()
                listener.onSlotClick(slot)
            }
        }
    }
}
