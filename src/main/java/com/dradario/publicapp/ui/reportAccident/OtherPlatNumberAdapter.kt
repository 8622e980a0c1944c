package com.dradario.publicapp.ui.reportAccident

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.DialogModel
import com.dradario.publicapp.model.RegistrationTypeModel
import listeners.OtpResultListener

/**
 * The other parties' plate numbers, one row each: tapping the number opens the listener's plate sheet for that row;
 * the camera (OCR) and removal go to the screen's click listener, the removal with the row's position as its tag.
 */
class OtherPlatNumberAdapter(
    private val context: Context,
    private val listener: OtpResultListener,
    private val plates: MutableList<OtherPlatNumner>,
    private val plateTypes: ArrayList<DialogModel>,
    private val registrationTypes: ArrayList<RegistrationTypeModel>?
) : RecyclerView.Adapter<OtherPlatNumberAdapter.Row>() {
    private var clickListener: View.OnClickListener? = null

    class Row(view: View) : RecyclerView.ViewHolder(view)

    fun setOnClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(R.layout.item_other_plate_number, parent, false))

    override fun getItemCount() = plates.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val number = holder.itemView.findViewById<TextView>(R.id.tv_other_plate_number)
        number.text = plates[position].platNo
        number.setOnClickListener { listener.showMobilePlateSheet(holder.bindingAdapterPosition) }
        holder.itemView.findViewById<View>(R.id.captureImage).setOnClickListener(clickListener)
        holder.itemView.findViewById<View>(R.id.ivCancelPlatNumber).apply {
            tag = holder.bindingAdapterPosition
            setOnClickListener(clickListener)
        }
    }
}
