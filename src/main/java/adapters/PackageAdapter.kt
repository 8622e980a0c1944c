/*
 * Shows PackageDetail rows, each with a radio button, and keeps one selection. selected starts at
 * NO_POSITION, so no radio is checked until a tap. A tap moves the selection, redraws only the old
 * and new rows, then reports the package's figures to the listener.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.makshuf.model.packageDetails.PackageDetail
import databinding.ItemMakshufPackageBinding
import utils.AppUtils

/**
 * The Makshuf packages offered: each one's name (in the app's language), price, inquiries and days
 * valid. A tap selects the package and reports its position, price, validity, inquiries and id.
 */
class PackageAdapter(
    private val activity: Activity,
    private val items: List<PackageDetail>,
    private val listener: PackageSelectListener
) : RecyclerView.Adapter<PackageAdapter.Holder>() {

    interface PackageSelectListener {
        fun onPackageSelected(staus: Boolean, pos: Int, price: Int, valid: Int, vehicles: Int, id: Int)
    }

    class Holder(val binding: ItemMakshufPackageBinding) : RecyclerView.ViewHolder(binding.root)

    private var selected = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMakshufPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            // Any language other than ar, ur or hi falls back to the English name.
            tvPackageName.text = when (AppUtils.getLanguage(activity)) {
                "ar" -> item.ArabicName
                "ur" -> item.UrduName
                "hi" -> item.HindiName
                else -> item.EnglishName
            }
            tvPackagePrice.text = item.Amount.toString()
            tvPackageInquiries.text = item.NoOfVehicles.toString()
            tvPackageValidity.text = item.ValidityInDays.toString()
            rbPackage.isChecked = position == selected
            root.setOnClickListener {
                // Taken at tap time, so the reported position matches the row's current place.
                val pos = holder.bindingAdapterPosition
                val previous = selected
                selected = pos
                // Redrawing the previous row unchecks its radio and redrawing pos checks the new
                // one; the other rows are not rebound.
                notifyItemChanged(previous)
                notifyItemChanged(pos)
                // The first argument is always true here. The figures go in the order price,
                // validity, vehicles, id.
                listener.onPackageSelected(true, pos, item.Amount, item.ValidityInDays, item.NoOfVehicles, item.ID)
            }
        }
    }

    override fun getItemCount() = items.size
}
