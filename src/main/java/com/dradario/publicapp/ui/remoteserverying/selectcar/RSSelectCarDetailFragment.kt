/*
 * Shows the vehicles that a policy lookup returns for the chassis, sequence and plate arguments,
 * and copies the one the user picks into the current draft session. onViewCreated cleans up the
 * arguments and wires the adapter's selection callback. When at least one key is present, it sends
 * a JSON request through loadVehiclePolicy and observes the result. A successful result fills the
 * adapter, and selectVehicleByPolicyNumber then marks the row that matches the saved session. An
 * eligible pick updates the session and the static fields on RSSelectCarFragment and
 * AccidentRegistrationFragment, saves the session and navigates up.
 */
package com.dradario.publicapp.ui.remoteserverying.selectcar

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ColorMaster
import com.dradario.publicapp.model.MakeMaster
import com.dradario.publicapp.model.RemoteModelTypeMaster
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.dashboard.vehicles.EcrvehiclesViewModel
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import decoration.SpaceItemDecoration
import network.Resource
import org.json.JSONObject
import store.DraftStore
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentSelectCarDetailBinding
import base.BaseFragment

/** Lists the policy vehicles found for the given chassis, sequence or plate number and lets the user pick one. */
class RSSelectCarDetailFragment : BaseFragment() {

    private lateinit var binding: FragmentSelectCarDetailBinding
    private lateinit var carPolicyAdapter: CarPolicyAdapter
    private lateinit var viewModel: EcrvehiclesViewModel
    /**
     * Holds the last eligible pick. It is reset to null when a vehicle with coverage type 1 is
     * tapped.
     */
    private var selectedVehicle: VehicleEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_car_detail
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSelectCarDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[EcrvehiclesViewModel::class.java]

        // Unlike the other two keys, this one is not turned into an empty string, so it stays null
        // when the argument is missing.
        val chassisNumber = arguments?.getString("chassisNumber")
        // Becomes an empty string when the argument is missing, blank or exactly "0". For example,
        // "0" is sent as "" and does not start the query on its own. The !! runs only after
        // isNotBlank has shown the value is not null.
        val sequenceNumber =
            if (arguments?.getString("sequenceNumber")?.isNotBlank() == true && !arguments?.getString(
                    "sequenceNumber"
                ).equals("0")
            ) {
                arguments?.getString("sequenceNumber")!!
            } else {
                ""
            }

        // Same cleanup as the sequence number but without the "0" rule. The argument key is read
        // in lower case as "platenumber".
        val plateNumber =
            if (arguments?.getString("platenumber")?.isNotBlank() == true) {
                arguments?.getString("platenumber")!!
            } else {
                ""
            }

        carPolicyAdapter = CarPolicyAdapter(object : CarListAdapter.OnCarSelectedListener {

            override fun onVehicleSelected(vehicleEntity: VehicleEntity) {
                // Coverage type 1 is rejected with the TPL validation message.
                if (vehicleEntity.coverageTypeId != 1) {
                    selectedVehicle = vehicleEntity

                    // Copy the selected vehicle into the current session.
                    val session = DraftStore.currentStore()?.session
                    session?.apply {
                        // Calling toString() on a nullable field stores the text "null" when the
                        // field is null. The fields that use ?: fall back to 0 or "" instead.
                        setPolicyNumber(vehicleEntity.policyNumber.toString())
                        setIcName(vehicleEntity.ICName.toString())
                        setEffectiveDate(vehicleEntity.effectiveDate.toString())
                        setExpiryDate(vehicleEntity.expiryDate.toString())
                        setCoverageTypeId(vehicleEntity.coverageTypeId ?: 0)
                        setOwnerId(vehicleEntity.ownerId.toString())
                        setOwnerName(vehicleEntity.ownerName.toString())
                        setChassisNumber(vehicleEntity.CHASSISNUMBER ?: "")

                        // Only the id is taken from the vehicle. The other constructor values are
                        // placeholders, 0 and "".
                        val remoteModelTypeMaster = RemoteModelTypeMaster(
                            vehicleEntity.modelId,
                            0,
                            ""
                        )
                        val baseProffessionMaster = MakeMaster(
                            vehicleEntity.makeId,
                            ""
                        )
                        try {
                            // toIntOrNull turns a non-numeric colorId into 0, so "12" gives 12 and
                            // "abc" gives 0.
                            val colorMaster =
                                ColorMaster(vehicleEntity.colorId?.toIntOrNull() ?: 0, "")
                            setColorMaster(colorMaster)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                        setModelType(remoteModelTypeMaster)
                        setMake(baseProffessionMaster)
                        // When isAgeUnder21 is null, the session keeps its earlier value instead
                        // of being cleared.
                        vehicleEntity.isAgeUnder21?.let { setAgeUnder21(it) }

                        vehicleEntity.sponsorNumber?.let { setSponsorNumber(it.toLong()) }

                        setVehicleId(vehicleEntity.vehicleId ?: 0)

                        setPlateType(vehicleEntity.plate_type ?: 0)
                        // The parts are joined with dashes. Plate 1234 with letters A, B and C
                        // gives "1234-A-B-C", and a null part shows up as "null".
                        setPlateNumber("${vehicleEntity.plat_number}-${vehicleEntity.first_plat_letter}-${vehicleEntity.second_plate_letter}-${vehicleEntity.third_plate_letter}")
                        setInsuranceCompanyId(vehicleEntity.insuranceCompanyId ?: 0)
                    }
                    // These static fields are set before navigateUp, so they already hold the pick
                    // when this screen is left.
                    RSSelectCarFragment.selectedVehicle = selectedVehicle
                    AccidentRegistrationFragment.isVehicleSelected = true

                    // Save the updated session
                    DraftStore.currentStore()?.saveSession(session)

                    // Leave this screen
                    findNavController().navigateUp()
                } else {
                    // Clears the highlight and the shared selection, so a rejected vehicle never
                    // stays marked as chosen.
                    selectedVehicle = null
                    RSSelectCarFragment.selectedVehicle = null
                    carPolicyAdapter.setSelectedPosition(-1)
                    carPolicyAdapter.notifyDataSetChanged()
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.social_najm_text)
                        .setMessage(getString(R.string.tpl_insurance_validation))
                        .setPositiveButton(android.R.string.ok) { dialog, which ->
                            dialog.dismiss()
                        }
                        .create()
                        .show()
                }
            }
        })
        binding.recyclerView.addItemDecoration(
            SpaceItemDecoration(
                requireContext().resources.getDimension(R.dimen.margin_5dp).toInt()
            )
        )
        binding.recyclerView.adapter = carPolicyAdapter

        // Query the vehicles when any of chassis number, plate number or sequence number is given
        if ((chassisNumber?.isNotEmpty() == true) || (plateNumber?.isNotEmpty() == true) || (sequenceNumber?.isNotEmpty() == true)) {
            val jsonObject = JSONObject().apply {
                // The national id comes from preferences, with "" as the default, and is passed
                // through cleanValue before it is sent.
                put("NationalId", AppUtils.cleanValue(AppUtils.getPrefs(getFragmentContext()).getString(PrefKeys.nationalId, "")))
                put("ChessisNumber", chassisNumber)
                put("SequenceNumber", sequenceNumber)
                put("PlatNumber", plateNumber)
                put("Culture", AppUtils.getCulture(getFragmentContext()))
                // Only the first page of up to 25 vehicles is requested, and no further pages are
                // fetched here.
                put("pageSize", 25)
                put("pageNumber", 1)
            }

            // Observing with viewLifecycleOwner stops the updates once this view is destroyed.
            viewModel.loadVehiclePolicy(jsonObject.toString()).observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        // A null data or result makes state null, so the check below takes the
                        // error branch and shows a null errorDescription.
                        val state = it.data?.getVehiclesResult
                        // Only isError 0 fills the list. Any other result shows the error.
                        if (state?.isError == 0) {
                            binding.progressBar.visibility = View.GONE
                            carPolicyAdapter.setVehicles(state.vehicles)
                            // Re-select the vehicle stored in the session
                            selectVehicleByPolicyNumber()
                        } else {
                            binding.progressBar.visibility = View.GONE
                            AppUtils.showMessage(requireContext(), state?.errorDescription)
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showMessage(requireContext(), it.message)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Marks the list row whose policy number equals the one saved in the session, so returning to
     * this screen shows the earlier pick. Nothing happens when there is no session. Every matching
     * row overwrites both the position and the shared field, so when several rows match, the last
     * one wins. The adapter is refreshed once for each match.
     */
    private fun selectVehicleByPolicyNumber() {
        try {
            val mainSession = DraftStore.currentStore()?.session

            if (mainSession != null) {
                val vehicles = carPolicyAdapter.items

                vehicles.forEachIndexed { index, vehicle ->
                    if (vehicle.policyNumber == mainSession.policyNumber) {
                        carPolicyAdapter.setSelectedPosition(index)
                        RSSelectCarFragment.selectedVehicle = vehicle
                        carPolicyAdapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
