/*
 * Shows image types as text rows, in Arabic or English, and reports the tapped type. setImageTypes
 * replaces the list and resets the choice to the first row.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.ImageCategoryType
import utils.AppUtils

/** The photo types of an accident to choose which photos are shown; the first is chosen at the start. */
class ImageSelectionAdapter(private val context: Context, private val listener: OnImageTypeSelectedListener) :
    RecyclerView.Adapter<ImageSelectionAdapter.Holder>() {

    interface OnImageTypeSelectedListener {
        fun onImageTypeSelected(imageCategoryType: ImageCategoryType)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var types: List<ImageCategoryType> = emptyList()
    private var selected = 0

    fun setImageTypes(types: List<ImageCategoryType>) {
        this.types = types
        // Resetting keeps selected inside the new list's range when the new list is shorter.
        selected = 0
        notifyDataSetChanged()
    }

    /**
     * Reads the chosen type from the current list, so at least one type must have been set.
     */
    fun getSelectedImageTypeId() = types[selected].imageTypeID

    /**
     * The padding values are in pixels.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(24, 16, 24, 16) })

    override fun getItemCount() = types.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = types[position]
        holder.text.text = if (AppUtils.getCulture(context) == "ar") type.imageTypeArabicName else type.imageTypeEnglishName
        holder.text.isSelected = position == selected
        holder.text.setOnClickListener {
            selected = holder.bindingAdapterPosition
            notifyDataSetChanged()
            // Called after the redraw, with the type now at the tapped position.
            listener.onImageTypeSelected(types[selected])
        }
    }
}
