/*
 * Lists photo files filtered by an image type id taken from each file name and sorted by name. A
 * long press turns on a selection mode in which taps toggle paths in a list the caller reads back.
 * The filtered list is rebuilt on every count and every bind.
 */
package common

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.model.CaptureImage
import java.io.File

/**
 * The camera screen's gallery: the photos taken ([files], named party_imageType_time) of the
 * category chosen. A long press starts selecting photos for deletion; a tap then (un)selects one,
 * otherwise it shows the photo. [setData] lists the photos of the categories given instead.
 */
open class CapturedImageAdapter(
    private val files: ArrayList<File> = ArrayList(),
    private val listener: Listener? = null
) : RecyclerView.Adapter<CapturedImageAdapter.Holder>() {

    interface Listener {
        fun onSelectionStarted()
        fun onImageSelected(file: String)
    }

    class Holder(val view: CheckBox) : RecyclerView.ViewHolder(view)

    private var imageTypeId = 0
    private var selectionMode = false
    /**
     * getSelectedPaths hands out this same list object, so callers see later toggles.
     */
    private val selectedPaths = ArrayList<String?>()

    fun setImageTypeId(id: Int) {
        imageTypeId = id
    }

    fun setSelectionMode(selecting: Boolean) {
        selectionMode = selecting
    }

    fun getSelectedPaths(): ArrayList<String?> = selectedPaths

    /**
     * Resets the type filter to 0, so every photo of the given categories shows.
     */
    fun setData(categories: List<CaptureImage>) {
        files.clear()
        categories.forEach { category -> category.lstImage.forEach { files.add(File(it.photoPath)) } }
        imageTypeId = 0
        notifyDataSetChanged()
    }

    /**
     * The name's second underscore field is compared to the id: "p1_5_100.jpg" with id 5 gives "5"
     * and matches. A name without an underscore gives null and shows only when the id is 0.
     */
    private val shown: List<File>
        get() = files.filter { imageTypeId == 0 || it.name.split("_").getOrNull(1) == imageTypeId.toString() }.sortedBy { it.name }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = shown[position]
        // Cleared first, so setting isChecked below fires no listener left on a recycled view.
        holder.view.setOnCheckedChangeListener(null)
        holder.view.text = file.name
        holder.view.isChecked = file.path in selectedPaths
        holder.view.setOnLongClickListener {
            selectionMode = true
            listener?.onSelectionStarted()
            true
        }
        holder.view.setOnClickListener {
            if (selectionMode) {
                // remove returns false when the path was not selected, so the path is added; each
                // tap toggles it.
                if (!selectedPaths.remove(file.path)) selectedPaths.add(file.path)
            } else {
                // Outside selection mode the CheckBox's own tap toggle is undone, so the row stays
                // unchecked while the photo is shown.
                holder.view.isChecked = false
                listener?.onImageSelected(file.path)
            }
        }
    }
}
