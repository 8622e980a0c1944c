/*
 * Lists the user's vehicles from the activity-scoped EcrvehiclesViewModel. Tapping a vehicle opens
 * the accident registration details screen, carrying that vehicle's identifiers. The find button
 * opens a mobile/plate bottom sheet, and a plate-type spinner passes the chosen type to the plate
 * number input. onViewCreated sets things up in a fixed order: plate types, the vehicle observer,
 * the recycler, then the button. The success branch of the observer uses the lateinit adapter
 * created in setupRecycler, so that adapter must exist before the first SUCCESS result is handled.
 * The fragment is the listener for both bottom sheets, and most of its sheet callbacks do nothing.
 */
package com.dradario.publicapp.ui.rms.rmsAccidentFrgaments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.model.DialogModel
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.dashboard.vehicles.EcrvehiclesViewModel
import com.dradario.publicapp.ui.remoteserverying.selectcar.CarListAdapter
import com.dradario.publicapp.ui.remoteserverying.selectcar.RSSelectCarFragment
import com.dradario.publicapp.ui.rms.bottomsheet.OTPBottomSheet
import session.SessionManager
import network.Resource
import adapter.PlateTypeAdapter as DialogModelAdapter
import store.DraftStore
import utils.AppUtils
import utils.PrefKeys
import databinding.RmsVehicleListingBinding
import bottomsheets.MobilePlateBottomSheet
import listeners.OtpResultListener

class RmsVehicleListingFragment : BaseFragment2(), OtpResultListener {
    private lateinit var binding: RmsVehicleListingBinding
    private lateinit var viewModel: EcrvehiclesViewModel
    private lateinit var adapter: CarListAdapter
    private var selectedVehicle : VehicleEntity? = null
    /**
     * Stays -1 until the spinner reports a selection; after that it holds the 1-based id built in
     * loadPlateTypes.
     */
    private var selectedPlateTypeId : Int = -1
    /**
     * Holds the 0-based spinner position that matches selectedPlateTypeId, so both values always
     * change together.
     */
    private var selectedPlateTypeIndex : Int = -1
    /**
     * Each sheet is built once per fragment instance with this fragment as its listener, and it is
     * reused on every show; the isAdded checks below stop a second show while it is still
     * attached.
     */
    private val mobilePlateBottomSheet = MobilePlateBottomSheet(this)
    private val otpBottomSheet = OTPBottomSheet(this)
private var plateTypes: ArrayList<DialogModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RmsVehicleListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("RmsVehicleListingFragment")
        // The ViewModel is scoped to the activity rather than this fragment, so its state outlives
        // this view.
        viewModel = ViewModelProvider(requireActivity()).get(EcrvehiclesViewModel::class.java)
        loadPlateTypes()
        observeVehicles()
        setupRecycler()
        setupFindButton()

    }

    private fun loadPlateTypes() {
        try {
            (requireActivity()as MainActivity).setBottomNavVisible(true)

            val types = requireContext().resources.getStringArray(R.array.plate_type)
            plateTypes = ArrayList()
            types.forEachIndexed { index, type ->
                val item = DialogModel()
                item.name = type.toString()
                // Ids are 1-based while spinner positions are 0-based, so a three-entry array
                // gives ids 1, 2, 3 at positions 0, 1, 2.
                item.id = index + 1
                plateTypes.add(item)
            }
            setupPlateSpinner(plateTypes)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun setupFindButton(){
        binding.findVehicleButton.setOnClickListener {
      trackEvent("RmsVehicleListingFindVehicleButtonCLicked","RmsVehicleListingFragment")
            // The stored session key is copied into the current session before the sheet opens; if
            // SessionManager.current() is null, the assignment is skipped.
            SessionManager.current()?.sessionKey = AppUtils.getPreferences(requireContext()).getString(
                PrefKeys.sessionKey,
                ""
            )!!
            // Passing false opens the sheet without its mobile number field.
            showMobilePlateSheet(   false)

        }
    }
    private fun observeVehicles(){
        // Connectivity is checked only once, when the view is created; if it fails, only an alert
        // is shown and no fetch is started.
        if (AppUtils.isNetworkAvailable(requireContext())){
            viewModel.fetchVehicles(requireContext()).observe(viewLifecycleOwner,{
                when(it.status){
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        binding.findVehicleButton.visibility = View.VISIBLE

                        val vehiclesResult = it.data?.getVehiclesResult
                        // An isError value of 0 marks success; any other value, or a missing
                        // result, shows the server's errorDescription instead.
                        if (vehiclesResult != null && vehiclesResult.isError == 0) {

                                adapter.setItems(vehiclesResult.vehiclesEntity)
                                // Runs after the list is replaced, so the drafted vehicle is
                                // marked again in the new items.
                                refreshSelection()

                        }else{
                                AppUtils.showError(requireContext(),it.data?.getVehiclesResult?.errorDescription)
                        }
                    }

                    // ERROR and UNAUTHORIZED only hide the progress bar; no message is shown and
                    // the list is left unchanged.
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE

                    }

                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                    }
                }
            })
        }else{
            AppUtils.showAlert(requireContext(),getString(R.string.internet_not_connected))


        }

    }
    private fun setupRecycler() {
        binding.vehiclesRecyclerView.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.vehiclesRecyclerView.setHasFixedSize(true)
        adapter = CarListAdapter(object : CarListAdapter.OnCarSelectedListener {
            override fun onCarSelected(carModel: VehicleEntity) {
                selectedVehicle = carModel

                // Navigation is blocked only when the plate number, the sequence string and the
                // chassis number are all empty; any one of them is enough to proceed.
                if ((carModel.plateNo.isNullOrEmpty() && (carModel.sequenceNumber.toString().length == 0)) && carModel.chassisNumber.isNullOrEmpty()){
                    AppUtils.showError(requireContext(),getString(R.string.cant_proceed_with_blank_info_msg))

                }else{
                    // The manufacturer is saved under "label" in shared preferences, apart from
                    // the bundle passed to the next screen.
                    baseSharedPref?.edit()?.putString("label", carModel.manufacturer)?.apply();
                    // The sequence number is sent as a string, next to the whole entity, under
                    // "vehicleDetail".
                    val bundle = bundleOf(
                        "chassisNumber" to carModel.chassisNumber,
                        "platenumber" to carModel.plateNo,
                        "sequenceNumber" to carModel.sequenceNumber.toString(),
                        "vehicleDetail" to carModel,

                        )
                    // The nav controller is looked up from the activity's nav host, not from this
                    // fragment's view.
                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    )
                        .navigate(
                            R.id.rms_acc_reg_details,
                            bundle
                        )

                    }

                }


        })
        binding.vehiclesRecyclerView.adapter = adapter
    }


    private fun setupPlateSpinner(dataList: ArrayList<DialogModel>) {
        val spinnerAdapter =
            DialogModelAdapter(
                requireContext(),
                dataList
            )
        binding.plateTypeSpinner?.adapter = spinnerAdapter
        // select the first plate type
        binding.plateTypeSpinner.setSelection(0)



        binding.plateTypeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Any earlier validation error on the spinner is cleared whenever a new item is
                // picked.
                binding.plateTypeSpinner?.setError(false)
                if (position >= 0) {
                    selectedPlateTypeId = dataList[position].id
                    selectedPlateTypeIndex = position
                    // The plate input receives both the id and the index, keeping it in step with
                    // the spinner.
                    binding.plateNumberInput.setPlateType(
                        selectedPlateTypeId,
                        selectedPlateTypeIndex
                    )

                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }

        }
    }

    private fun refreshSelection() {
        try {
            // This does nothing unless a draft session exists.
            if (DraftStore.current()?.session != null) {
                val info = DraftStore.current()?.session
                adapter.items.forEachIndexed { index, vehicleEntity ->
                    if (vehicleEntity.CHASSISNUMBER == info?.chassisNumber) {
                        adapter.selectPosition(index)
                        selectedVehicle = vehicleEntity
                        adapter.notifyDataSetChanged()

                    } else if(vehicleEntity.policyNumber == info?.policyNumber){
                        // The matching vehicle is handed to RSSelectCarFragment as the selected
                        // policy.
                        RSSelectCarFragment.setSelectedPolicy(vehicleEntity)
                    }
                }
            }
        } catch (ex: IndexOutOfBoundsException) {
            // Index errors from selectPosition are logged, and the loop stops at that point.
            ex.printStackTrace()
        }
    }
    override fun showMobilePlateSheet(valueToShow: Boolean) {
        if (!mobilePlateBottomSheet.isAdded) {
            val bundle = Bundle()
            bundle.putBoolean("showMobileField", valueToShow)
            // Arguments are replaced before every show, so each opening reflects the latest
            // valueToShow.
            mobilePlateBottomSheet.arguments = bundle
            // The sheet cannot be cancelled by the user, so it closes only through dismiss calls
            // such as onMobilePlateSheetDismissed.
            mobilePlateBottomSheet.isCancelable = false
            mobilePlateBottomSheet.show(
                childFragmentManager,
                "MobilePlateBottomSheet"
            )
        }

    }

    override fun onMobilePlateSheetDismissed() {
        mobilePlateBottomSheet.dismiss()
    }

    override fun showOtpSheet(mobileNumber: String) {
        if (!otpBottomSheet.isAdded) {
            // The number is passed under the key "mobilenumber" for the OTP sheet to read.
            val bundle = bundleOf("mobilenumber" to mobileNumber);
            otpBottomSheet.arguments = bundle
            otpBottomSheet.isCancelable = false
            otpBottomSheet.show(
                childFragmentManager,
                "OTPBottomSheet"
            )
        }
    }

    /**
     * This and the remaining OtpResultListener callbacks are left empty, so OTP outcomes change
     * nothing in this fragment.
     */
    override fun onOtpResent() {
    }

    override fun onOtpCancelled() {
    }

    override fun onOtpVerified() {
    }

    override fun onOtpTimeout() {
    }

    override fun onMobileNumberSubmitted() {
    }

    override fun onMobileFieldVisibilityChanged(valueToShow: Boolean) {
    }

    override fun onPlateSheetVisibilityChanged(valueToShow: Boolean) {
    }

    companion object
}
