/*
 * Shows accident photos in a grid of ImageViews built in code, each center-cropped and thirty
 * times the margin_5dp dimension tall. A photo that is not loaded shows the ic_accident drawable
 * and asks the listener for its picture. Once the caller has set imageData and isImageLoaded,
 * updateImage redraws the row and Glide loads imageData.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import accidentdata.AccidentImage
import com.bumptech.glide.Glide
import com.dradario.publicapp.R

/** An accident's photos in a grid: a photo's picture is asked for when it is first shown; a tap opens it. */
class AccidentImageAdapter(private val context: Context, private val listener: OnItemClickListener) :
    RecyclerView.Adapter<AccidentImageAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(accidentImages: AccidentImage, position: Int)
        fun onImageRequested(accidentImages: AccidentImage, position: Int)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var images: List<AccidentImage> = emptyList()

    fun submitImages(images: List<AccidentImage>) {
        this.images = images
        notifyDataSetChanged()
    }

    fun updateImage(image: AccidentImage, position: Int) {
        // Redraws only when the same object still sits at that position, so a reply meant for a
        // list that submitImages has since replaced changes no row.
        if (position in images.indices && images[position] === image) notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.margin_5dp) * 30)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = images[position]
        holder.image.setOnClickListener { listener.onItemClick(image, holder.bindingAdapterPosition) }
        if (image.isImageLoaded) Glide.with(context).load(image.imageData).placeholder(R.drawable.ic_accident).into(holder.image)
        else {
            holder.image.setImageResource(R.drawable.ic_accident)
            // Called again on every bind until isImageLoaded is true.
            listener.onImageRequested(image, position)
        }
    }
}
