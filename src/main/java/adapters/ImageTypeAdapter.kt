package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ImageCategoryType
import utils.AppUtils

/**
 * TakePhotoActivity's list: first the party the photos are for (a tap asks for another party),
 * then the photo categories in the culture's language with the photos taken of each for that
 * party; a tap on a category selects it. Taps do nothing while a capture is running.
 */
class ImageTypeAdapter(
    private val context: Context,
    private val items: ArrayList<ImageCategoryType>,
    private val culture: String,
    private val isFromRemoteSurveying: Boolean,
    private val listener: Listener
) : RecyclerView.Adapter<ImageTypeAdapter.Holder>() {

    interface Listener {
        fun onTypeSelected(imageTypeList: ImageCategoryType)
        fun onPositionClicked(pos: Int)
    }

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    private var partyLabel = ""
    private var partyNumber = 1
    private var currentIndex = -1
    private var captureEnabled = true

    fun getItems(): List<ImageCategoryType> = items

    /** The selected category's index, -1 before any is selected. */
    fun getCurrentIndex() = currentIndex

    /** The category at [index]; past the end, the last one. */
    fun getItemAt(index: Int): ImageCategoryType = items[index.coerceIn(0, items.size - 1)]

    fun setCaptureEnabled(enabled: Boolean) {
        captureEnabled = enabled
    }

    fun setPartyLabel(label: String, party: Int) {
        partyLabel = label
        partyNumber = party
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size + if (isFromRemoteSurveying) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_image_type, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val index = if (isFromRemoteSurveying) position else position - 1
        if (index < 0) {
            holder.name.text = partyLabel
            holder.name.setOnClickListener { if (captureEnabled) listener.onPositionClicked(position) }
            return
        }
        val category = items[index]
        category.captureCount = AppUtils.countPhotosOfType(context, partyNumber, category.imageTypeID)
        val name = when (culture) {
            "ar" -> category.imageTypeArabicName
            "hi" -> category.imageTypeHindiName
            "ur" -> category.imageTypeUrduName
            else -> category.imageTypeEnglishName
        }
        holder.name.text = "$name " + context.getString(R.string.take_photo_party_count, category.captureCount, category.maxNumber)
        holder.name.isSelected = index == currentIndex
        holder.name.setOnClickListener {
            if (captureEnabled) {
                items.forEach { it.isSelected = false }
                category.isSelected = true
                currentIndex = index
                listener.onTypeSelected(category)
                notifyDataSetChanged()
            }
        }
    }
}
