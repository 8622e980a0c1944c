/*
 * Lets the user request the service named by the "serviceType" argument for one of their vehicles,
 * sending the device's position when one is known. On view creation it starts location updates and
 * loads the vehicle list, and the two run independently. Each location fix overwrites the stored
 * location. Each vehicle load rebuilds the radio group so that each button's tag is its index in
 * the vehicles list. Tapping the button resolves the checked tag back to a vehicle and posts the
 * request. A status of 1 moves on to the quotation screen with the returned request number.
 */
package com.dradario.publicapp.ecr.saaed.towing

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetVehicleEntity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import databinding.SaaedTowingServiceFragmentBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import api.ECRApiStage

/**
 * The request for the service the services screen's terms were accepted for (towing or assessment,
 * the "serviceType" argument): the place the device gives, the user's vehicle chosen from their
 * vehicles, and the request, whose quotations the quotation screen then gathers.
 */
class SaaedTowingServiceFragment : BaseFragment() {

    private lateinit var binding: SaaedTowingServiceFragmentBinding
    private lateinit var viewModel: SaaedTowingServiceViewModel
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Towing until onCreateView reads the arguments; the title shows the assessment text only for
     * ASSESSMENT_SERVICE and the towing text for any other value.
     */
    private var serviceType = PrefKeys.TOWING_SERVICE
    /**
     * Stays null until the first fix arrives, and for good when location permission is not
     * granted.
     */
    private var location: Location? = null
    /**
     * Kept in step with binding.vehicleGroup: the button tagged i stands for vehicles[i].
     */
    private val vehicles = mutableListOf<GetVehicleEntity>()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A result without a last location is ignored, so the previous fix stays in use.
            locationResult.lastLocation?.let { onLocated(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SaaedTowingServiceFragmentBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[SaaedTowingServiceViewModel::class.java]
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        // Both missing arguments and a missing key fall back to towing.
        serviceType = arguments?.getInt("serviceType", PrefKeys.TOWING_SERVICE) ?: PrefKeys.TOWING_SERVICE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreenView("SaaedTowingServiceScreen")
        binding.saaedTowingTitle.setText(
            if (serviceType == PrefKeys.ASSESSMENT_SERVICE) R.string.sa_assesment else R.string.sa_towing_vehicle
        )
        binding.btnRequestService.setOnClickListener { requestService() }
        startLocationUpdates()
        loadVehicles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback writes to binding on the main looper, so updates must stop once the view is
        // gone.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun startLocationUpdates() {
        // Without fine-location permission nothing is requested and nothing asks for it, so
        // requests go out without coordinates.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // High accuracy with a 5000 ms interval, so a fix arrives about every 5 seconds and
            // each one goes through onLocated.
            val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000).build()
            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
        }
    }

    private fun onLocated(found: Location) {
        location = found
        // The string resource is given the latitude and then the longitude.
        binding.txtLocation.text = getString(R.string.saaed_location, found.latitude, found.longitude)
    }

    /** The user's vehicles, as My vehicles lists them, one choice each. */
    private fun loadVehicles() {
        // The national ID defaults to an empty string when it is not stored. Only page 1 is
        // requested, with PAGE_SIZE as its size.
        val params = JSONObject()
            .put("NationalId", AppUtils.formatNationalId(getBaseSharedPref()?.getString(PrefKeys.NATIONAL_ID, "")))
            .put("Culture", AppUtils.getCulture(requireContext()))
            .put("PageSize", PrefKeys.PAGE_SIZE)
            .put("PageNumber", 1)
        viewModel.getVehicles(params.toString()).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    // The list and the group are cleared together so the button tags never point
                    // at stale entries. A null result gives no choices.
                    vehicles.clear()
                    vehicles.addAll(resource.data?.getVehicleListResult?.entity.orEmpty())
                    binding.vehicleGroup.removeAllViews()
                    vehicles.forEachIndexed { i, vehicle ->
                        binding.vehicleGroup.addView(RadioButton(requireContext()).apply {
                            // A generated id lets checkedRadioButtonId find the button. The tag
                            // holds its index into vehicles.
                            id = View.generateViewId()
                            tag = i
                            // Null parts are dropped, so a vehicle with a model but no plate shows
                            // only the model.
                            text = listOfNotNull(vehicle.Model, vehicle.PlateNo).joinToString(" ")
                        })
                    }
                }
                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    callLogoutConfirmDialog(resource.message)
                }
                else -> binding.progressBar.visibility = View.GONE
            }
        }
    }

    /** Makes the request for the service with the chosen vehicle and the place, when the device gave one. */
    private fun requestService() {
        // With nothing checked, checkedRadioButtonId is -1, findViewById returns null and the user
        // is told to pick a vehicle.
        val checked = binding.vehicleGroup.findViewById<RadioButton>(binding.vehicleGroup.checkedRadioButtonId)
        if (checked == null) {
            AppUtils.showToast(requireContext(), getString(R.string.saaed_select_vehicle))
            return
        }
        // Checked after the selection, so a missing vehicle is reported before a missing
        // connection.
        if (!AppUtils.isNetworkAvailable(requireContext())) {
            AppUtils.showToast(requireContext(), getString(R.string.internet_not_connected))
            return
        }
        // The tag is the index set when the buttons were built.
        val vehicle = vehicles[checked.tag as Int]
        val params = JSONObject()
            .put("ServiceTypeId", serviceType)
            .put("VehicleId", vehicle.Vehicleid)
            .put("PlateNumber", vehicle.PlateNo)
            .put("Model", vehicle.Model)
            .put("ApplicationUserTypeID", PrefKeys.APPLICATION_USER_TYPE_ID)
            .put("UserId", getBaseSharedPref()?.getInt(PrefKeys.USER_ID, 0))
        // The coordinates are added only when a fix has arrived.
        location?.let { params.put("Latitude", it.latitude).put("Longitude", it.longitude) }
        viewModel.createServiceRequest(params.toString()).observe(viewLifecycleOwner) { result ->
            when (result) {
                is ECRApiStage.Loading -> binding.progressBar.visibility = View.VISIBLE
                is ECRApiStage.Data -> {
                    binding.progressBar.visibility = View.GONE
                    // Only status 1 counts as created; any other status shows the server's
                    // message.
                    if (result.data.status == 1) {
                        findNavController().navigate(
                            R.id.action_nav_saaed_towing_to_quotation,
                            bundleOf("requestNumber" to result.data.data.requestNumber)
                        )
                    } else {
                        AppUtils.showMessage(requireContext(), result.data.message)
                    }
                }
                is ECRApiStage.Unauthorized -> {
                    binding.progressBar.visibility = View.GONE
                    callLogoutConfirmDialog(result.message)
                }
                is ECRApiStage.Failure, is ECRApiStage.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    AppUtils.showToast(requireContext(), getString(R.string.invalid_resposne_error))
                }
                else -> {}
            }
        }
    }
}
