/*
 * Collects the user's own vehicle for the report. The user taps one of their listed vehicles,
 * arrives with a plate in the arguments, or types a plate into the plate control. A picked vehicle
 * locks the plate control and takes precedence over anything typed; a typed plate must pass the
 * control's required-field check. Spinner positions become ids: plate type is position plus one,
 * and the registration type is read from the cached list at that position. Next passes the vehicle
 * on with the party count and location height.
 */
package com.dradario.publicapp.ui.reportAccident

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.model.RegistrationTypeModel
import com.dradario.publicapp.ui.myvehicles.MyVehicleViewModel
import databinding.VehicleInfoFragmentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.Resource
import org.json.JSONObject
import sa.CacheCleaner
import ui.ReportAccidentBaseFragment
import utils.AppUtils
import utils.PrefKeys

/**
 * The report's vehicle-information step (nav_information), after the party count or, for one party, the RMS
 * policy step: the user's own vehicle, picked from the user's vehicles or typed as a plate. Next goes on to the
 * other parties' plates when there are other parties, else to the photos.
 */
@Suppress("DEPRECATION")
class ReportAccidentPlateListingFragment : ReportAccidentBaseFragment() {
    /**
     * Holds the non-cancelable loading dialog opened when the view is created.
     */
    var progressDialog: ProgressDialog? = null

    private lateinit var binding: VehicleInfoFragmentBinding
    /**
     * Read from the arguments; any value above 1 sends Next to the other parties' plates instead
     * of the photos.
     */
    private var partyCount = 1
    private var locationHeight = 0
    private var plateTypes = listOf<String>()
    private var registrationTypes = ArrayList<RegistrationTypeModel>()
    /**
     * While set, ownVehicle returns it unchanged and plate-type changes no longer redraw the plate
     * control.
     */
    private var picked: GetVehicleEntity? = null

    override val layoutId: Int
        get() = R.layout.vehicle_info_fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VehicleInfoFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The elvis covers a missing arguments bundle; getInt's default covers a missing key.
        partyCount = arguments?.getInt("partyCount", 1) ?: 1
        locationHeight = arguments?.getInt("my_location_height") ?: 0
        binding.navigationButtons.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.navigationButtons.nextButton.setOnClickListener { onNextClicked() }
        progressDialog = ProgressDialog.show(requireContext(), null, getString(R.string.loading), true, false)
        // Runs on the IO dispatcher in the view's lifecycle scope, so the work is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { vehicleDetailsContinuation(this@ReportAccidentPlateListingFragment) }
        logScreen("ReportAccidentVehicleInformationScreen")
    }

    /** The plate types the user can type a plate in. */
    fun loadUserInputTypesStatic() {
        plateTypes = resources.getStringArray(R.array.plate_type).toList()
    }

    /** The signed-in user's vehicles, each a row to pick; one-party RMS cases arrive with their vehicle's plate. */
    fun loadVehicleDetails() {
        val prefs = AppUtils.getPreferences(requireContext())
        // A user who is not signed in gets no request, and the vehicle list stays empty.
        if (!prefs.getBoolean(PrefKeys.IS_LOGGED_IN, false)) return
        val request = JSONObject().put("NationalId", AppUtils.formatNationalId(prefs.getString(PrefKeys.NATIONAL_ID, "")))
            .put("Culture", AppUtils.getCulture(requireContext())).put("PageSize", 50).put("PageNumber", 1)
        lifecycleScope.launch(Dispatchers.Main) {
            ViewModelProvider(this@ReportAccidentPlateListingFragment)[MyVehicleViewModel::class.java]
                .getVehicle(request.toString()).observe(viewLifecycleOwner) { resource ->
                    if (resource.status == Resource.Status.SUCCESS) {
                        // Clears earlier rows, so a repeated success delivery replaces the list
                        // instead of appending duplicates.
                        binding.vehiclesLayout.removeAllViews()
                        resource.data?.getVehicleListResult?.entity.orEmpty().forEach { vehicle ->
                            binding.vehiclesLayout.addView(TextView(requireContext()).apply {
                                // A missing part prints as empty; for example, a null model and
                                // plate "1234 ABC" show " 1234 ABC".
                                text = "${vehicle.Model.orEmpty()} ${vehicle.PlateNo.orEmpty()}"
                                setOnClickListener { pick(vehicle) }
                            })
                        }
                    }
                }
        }
    }

    /** The registration types cached (asked for once when none are), in the app's language; the plate of a one-party case. */
    fun loadRegistrationTypesStatic() {
        // Language 2 for an Arabic locale and 1 for any other; it selects the names the cache
        // returns.
        val language = if (AppUtils.getAppLocale(requireContext()) == "ar") 2 else 1
        registrationTypes = CacheCleaner(requireContext()).use { it.getRegistrationTypes(requireContext(), language) }
        // When the cache is empty, the types are fetched, the raw reply is saved under
        // "registrationType", and the cache is read again. The new names are then appended to the
        // spinner's adapter, which is already set by the time the reply arrives.
        if (registrationTypes.isEmpty()) {
            ViewModelProvider(this)[ReportAccidentViewModel::class.java].getVehicleRegistrationTypes().observe(viewLifecycleOwner) {
                if (it.status == Resource.Status.SUCCESS && it.data != null) {
                    AppUtils.getPreferences(requireContext()).edit().putString("registrationType", it.data).apply()
                    registrationTypes.addAll(CacheCleaner(requireContext()).use { c -> c.getRegistrationTypes(requireContext(), language) })
                    (binding.registrationTypeSpinner.adapter as ArrayAdapter<String>).addAll(registrationTypes.map { r -> r.name })
                }
            }
        }
        binding.plateTypeSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, plateTypes)
        binding.registrationTypeSpinner.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, registrationTypes.map { it.name }.toMutableList())
        binding.plateTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is plate type 1. Redrawing is skipped once a vehicle is picked, so
                // the picked plate stays shown.
                if (picked == null) binding.plateControl.reRenderControls(position + 1, registrationTypeId())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // First render uses plate type 1, matching the spinner's initial position 0.
        binding.plateControl.reRenderControls(1, registrationTypeId())
        val plate = arguments?.getString("platNumber")
        // A plate in the arguments is picked at once, with plateType and registrationType
        // defaulting to 1; for example, platNumber "1234-ABC" with no plateType gives PlateTypeId
        // "1".
        if (!plate.isNullOrEmpty()) {
            pick(GetVehicleEntity(PlateNo = plate, PlateTypeId = arguments?.getInt("plateType", 1).toString(),
                SaudiPlateTypeId = arguments?.getInt("registrationType", 1).toString(), DriverGenderID = "1"))
        }
    }

    /**
     * Falls back to id 1 when the list is empty or nothing is selected, because position -1 makes
     * getOrNull return null.
     */
    private fun registrationTypeId() =
        registrationTypes.getOrNull(binding.registrationTypeSpinner.selectedItemPosition)?.regTypeId ?: 1

    private fun pick(vehicle: GetVehicleEntity) {
        picked = vehicle
        // A null or non-numeric PlateTypeId renders as plate type 1.
        binding.plateControl.applyPlateNo(vehicle.PlateNo, vehicle.PlateTypeId?.toIntOrNull() ?: 1, AppUtils.getAppLocale(requireContext()))
        binding.plateControl.disable()
    }

    /** The picked vehicle, or the one typed: its plate as digits, a dash and its letters. */
    private fun ownVehicle(): GetVehicleEntity? {
        picked?.let { return it }
        val plateType = binding.plateTypeSpinner.selectedItemPosition + 1
        // A typed plate that fails the required-field check yields null, and Next then shows the
        // blank-info toast.
        if (!binding.plateControl.validateRequiredFields(AppUtils.getAppLocale(requireContext()))) return null
        // Plate type 2 takes the bare number. Other types join prefix and suffix with a dash and
        // strip spaces from the suffix; for example, "1234" and "A B C" give "1234-ABC".
        val plate = if (plateType == 2) binding.plateControl.plateNoWithoutPrefixSuffix
        else binding.plateControl.plateNoPrefix + "-" + binding.plateControl.plateNoSufix.replace(" ", "")
        return GetVehicleEntity(PlateNo = plate, PlateTypeId = plateType.toString(),
            SaudiPlateTypeId = registrationTypeId().toString(), DriverGenderID = "1")
    }

    private fun onNextClicked() {
        val vehicle = ownVehicle()
        if (vehicle == null) {
            Toast.makeText(requireContext(), getString(R.string.cant_proceed_with_blank_info_msg), Toast.LENGTH_SHORT).show()
            return
        }
        logEvent("ReportAccidentNextClick", "VehicleInformationScreen")
        if (partyCount > 1) {
            findNavController().navigate(R.id.nav_others_plate_number, bundleOf("partySize" to partyCount,
                "vehicleinfo" to vehicle, "plateNumber" to vehicle.PlateNo, "IsAccidentParty" to true,
                "mRegTypes" to registrationTypes, "my_location_height" to locationHeight))
        } else {
            // One party goes straight to the photos, with party size 1 and an empty other-plates
            // list.
            findNavController().navigate(R.id.nav_captured_image_fragment, bundleOf("isWizard" to 1,
                "vehicleinfo" to vehicle, "IsAccidentParty" to true, "plateNumber" to vehicle.PlateNo,
                "my_location_height" to locationHeight, "isVehicleSaveRequired" to false, "insuranceCheckByTypeId" to 2,
                "partySize" to 1, "otherPlatNumberList" to ArrayList<OtherPlatNumner>()))
        }
    }
}
