/*
 * Flattens the party's photo categories into one list. Each row loads its photo from its path with
 * Glide and has a check box labelled with the image type's English name. Ticking a box writes the
 * choice back into that ImageData and gives the listener the row's position in the flattened list.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import callback.ImageAdapterCallbacks
import com.bumptech.glide.Glide
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CaptureImage
import com.dradario.publicapp.model.ImageData

/**
 * PartyImageFragment's list: the photos of a party, category by category, each with a check box
 * that marks it for deletion; [readOnly] shows them without the boxes.
 */
class PartyPhotoAdapter(
    private val context: Context,
    private val categories: List<CaptureImage>,
    private val listener: ImageAdapterCallbacks.ItemClickListener,
    private val readOnly: Boolean
) : RecyclerView.Adapter<PartyPhotoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.photo)
        val name: CheckBox = view.findViewById(R.id.photo_name)
    }

    /**
     * Rebuilt from categories on every access, so the count and bindings follow changes made to
     * those lists; position 0 is the first photo of the first category.
     */
    private val photos: List<ImageData> get() = categories.flatMap { it.lstImage }

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_party_photo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = photos[position]
        Glide.with(context).load(image.photoPath).into(holder.photo)
        // Detached first, so that setting isChecked for a recycled row does not report that row's
        // stored state to the listener as a user change.
        holder.name.setOnCheckedChangeListener(null)
        holder.name.text = image.imageTypeEnglishName
        holder.name.isChecked = image.isChecked
        holder.name.isEnabled = !readOnly
        holder.name.setOnCheckedChangeListener { _, checked ->
            image.isChecked = checked
            listener.onItemChecked(holder.bindingAdapterPosition, checked)
        }
    }
}
