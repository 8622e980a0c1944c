/*
 * Turns the dashboard's arguments into a discount-details request, and turns the vehicle in the
 * reply into a tappable row that leads to the discount image.
 */
package com.dradario.publicapp.ui.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import args.NcdArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.model.VehiclePolicyList
import databinding.FragmentNcdVehicleListBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

/**
 * The vehicle the home dashboard checked for its discount (nav_ncdvehiclelist), under the NCD type's title. Its discount
 * details (GetDiscountDetails) give the row and the discount image's address; a tap on the row opens the discount image
 * with the NCD type (claimId) and, for type 11, the uninsured vehicles the check listed.
 */
class NCDVehicleListFragment : BaseFragment2() {

    private lateinit var binding: FragmentNcdVehicleListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNcdVehicleListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The class loader is set before the parcelable array is read, so that VehiclePolicyList
        // can be unparcelled.
        val args = requireArguments().apply { classLoader = VehiclePolicyList::class.java.classLoader }
        // A missing claimId reads as 0.
        val claimId = args.getInt("claimId")
        @Suppress("DEPRECATION")
        val policies = args.getParcelableArray("vehiclePolicies")?.map { it as VehiclePolicyList }?.toTypedArray() ?: emptyArray()
        binding.title.text = args.getString("title")

        // The national id comes from preferences (empty if unset) and is encoded; the vehicle is
        // the uniqueId argument.
        val json = JSONObject()
            .put("NationalId", AppUtils.encode(AppUtils.getPrefs(requireContext()).getString(PrefKeys.NATIONAL_ID, "")))
            .put("VehicleId", args.getString("uniqueId"))
            .put("Culture", AppUtils.getCulture(requireContext()))
            .put("SourceId", 1)
            .put("VersionCode", AppUtils.getVersionCode(requireContext()))
        // The view model is scoped to this fragment and the observer to its view, so observation
        // stops once the view is destroyed.
        ViewModelProvider(this)[NCDVehicleListViewModel::class.java].fetchDiscountDetails(json.toString())
            .observe(viewLifecycleOwner) { resource ->
                if (resource !is Resource.Data) return@observe
                // Any state other than Resource.Data is ignored, and so is a reply without
                // GetDashboardDetailsResult.
                val details = resource.data?.GetDashboardDetailsResult ?: return@observe
                // Any IsError other than 0 shows the backend's description and adds no row.
                if (details.IsError != 0) {
                    AppUtils.showToast(requireContext(), details.ErrorDescription)
                    return@observe
                }
                val vehicle = details.DashboardVehiclePolicyEntity
                val row = TextView(requireContext())
                row.text = "${vehicle.Make} ${vehicle.Model}  ${vehicle.PlateNo}"
                row.setOnClickListener {
                    // The policy number is the first policy's, or empty when no policies were
                    // passed.
                    findNavController().navigate(R.id.nav_discount_image, NcdArgs(claimId, vehicle.NCDAppUrl,
                        PrefKeys.SOURCE_DISCOUNT_ELIGIBILITY, policies.firstOrNull()?.getPOLICYNUMBER() ?: "",
                        vehicle.UniqueId, vehicle.SequenceNumber, policies).toBundle())
                }
                // Each reply that passes these checks appends one more row to vehicleList.
                binding.vehicleList.addView(row)
            }
    }
}
