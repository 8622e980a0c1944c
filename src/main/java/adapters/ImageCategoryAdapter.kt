/*
 * Binds image categories as selectable text rows and reports the tapped category. The selected
 * index starts at 0 and changes only on a tap while items are enabled. Each bind recounts the
 * saved photos for party 1 and writes the count into the category, so getCategories and
 * getCategory return counts as of the last bind.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ImageCategoryType
import utils.AppUtils

/**
 * The camera screen's photo categories, in the culture's language, each with the photos taken of
 * it (party 1) out of the number it asks for; the first is selected at the start, a tap selects
 * another. Taps do nothing while a capture runs ([setItemsEnabled]).
 */
class ImageCategoryAdapter(
    private val context: Context,
    private val categories: ArrayList<ImageCategoryType>,
    private val culture: String,
    private val listener: OnCategorySelectedListener
) : RecyclerView.Adapter<ImageCategoryAdapter.Holder>() {

    interface OnCategorySelectedListener {
        fun onCategorySelected(imageTypeList: ImageCategoryType)
    }

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    /**
     * Position of the highlighted row; 0 highlights the first category before any tap.
     */
    private var selectedPosition = 0
    private var itemsEnabled = true

    fun getCategories(): List<ImageCategoryType> = categories

    fun getCategory(position: Int): ImageCategoryType = categories[position]

    fun getSelectedPosition() = selectedPosition

    fun setItemsEnabled(enabled: Boolean) {
        itemsEnabled = enabled
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_image_type, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = categories[position]
        // Changes the shared category object, so the owner's list sees the new captureCount too.
        category.captureCount = AppUtils.countPhotosOfType(context, 1, category.imageTypeID)
        val name = when (culture) {
            "ar" -> category.imageTypeArabicName
            "hi" -> category.imageTypeHindiName
            "ur" -> category.imageTypeUrduName
            else -> category.imageTypeEnglishName
        }
        // The localized name comes first, then the take_photo_party_count string filled with the
        // count and maxNumber, e.g. 2 and 4.
        holder.name.text = "$name " + context.getString(R.string.take_photo_party_count, category.captureCount, category.maxNumber)
        holder.name.isSelected = position == selectedPosition
        holder.name.setOnClickListener {
            if (itemsEnabled) {
                // The listener runs before the redraw. notifyDataSetChanged then clears the old
                // row's selected state and sets the new one.
                selectedPosition = holder.bindingAdapterPosition
                listener.onCategorySelected(category)
                notifyDataSetChanged()
            }
        }
    }
}
