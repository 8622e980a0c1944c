package common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus
import databinding.ItemInsurancePolicyBinding
import wc.InsurancePolicyItem

/**
 * The policies of the policy-expiry lists, as they page in: number, company, vehicle, plate and expiry date. While a
 * page loads ([setLoadingStatus] LOADING) the last row shows a progress bar; after an error a tap on it calls [retry].
 */
class InsurancePolicyAdapter(private val context: Context, private val retry: () -> Unit) :
    PagedListAdapter<InsurancePolicyItem, InsurancePolicyAdapter.Holder>(DIFF) {

    class Holder(val binding: ItemInsurancePolicyBinding) : RecyclerView.ViewHolder(binding.root)

    private var status = LoadingStatus.LOADING
    private var statusRow = RecyclerView.NO_POSITION

    fun setLoadingStatus(status: LoadingStatus) {
        this.status = status
        if (statusRow in 0 until itemCount - 1) notifyItemChanged(statusRow)
        statusRow = itemCount - 1
        if (itemCount > 0) notifyItemChanged(itemCount - 1)
    }

    fun setLoadStatus(status: LoadingStatus) = setLoadingStatus(status)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemInsurancePolicyBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position) ?: return
        with(holder.binding) {
            tvPolicyNumber.text = item.policyNumber
            tvCompany.text = item.insuranceCompany
            tvVehicle.text = item.vehicleName
            tvPlate.text = item.plateNumber
            tvExpiryDate.text = item.expiryDate
            progressBar.visibility = if (status == LoadingStatus.LOADING && position == itemCount - 1) View.VISIBLE else View.GONE
            // After a failed page, a tap on the last row loads again.
            root.setOnClickListener { if (status == LoadingStatus.ERROR && position == itemCount - 1) retry() }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<InsurancePolicyItem>() {
            override fun areItemsTheSame(a: InsurancePolicyItem, b: InsurancePolicyItem) = a.policyNumber == b.policyNumber
            override fun areContentsTheSame(a: InsurancePolicyItem, b: InsurancePolicyItem) = a == b
        }
    }
}
