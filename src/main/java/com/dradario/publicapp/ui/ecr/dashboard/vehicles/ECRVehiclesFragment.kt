/*
 * Shows the user's vehicles in a list where they can select vehicles for removal, switch each
 * vehicle's notifications on or off, and open a vehicle's policy. onCreateView creates the binding
 * and the view model, and onActivityCreated then runs setupScreen, which needs both. setupScreen
 * builds the adapter and feeds it from the view model's vehiclesList. initState watches the load
 * stages to drive the progress bar and the Remove Vehicles button. The Remove Vehicles, Cancel and
 * Remove buttons form a small state machine. Entering selection mode swaps Remove Vehicles for
 * Cancel, and the adapter's selection callback shows or hides Remove.
 */
package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus
import decoration.SpaceItemDecoration
import adapter.VehicleListAdapter
import api.ECRApiStage as Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.EcrvehiclesFragmentBinding as EcrVehiclesBinding
import base.BaseFragment
import dialog.ConfirmDialog
import dialogs.ErrorDialog

class ECRVehiclesFragment : BaseFragment() {

    private lateinit var binding: EcrVehiclesBinding
    private lateinit var viewModel: EcrvehiclesViewModel
    private lateinit var vehicleListAdapter: VehicleListAdapter

    /**
     * setupScreen runs here because it uses requireContext and viewLifecycleOwner, and it relies
     * on binding and viewModel, which onCreateView has already set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EcrVehiclesBinding.inflate(inflater, container, false)
        // Scoping the view model to this fragment keeps it, and its loaded list, across
        // configuration changes.
        viewModel = ViewModelProvider(this)[EcrvehiclesViewModel::class.java]


        return binding.root
    }

    /**
     * checkInternetAndLoad runs before vehicleListAdapter is assigned, so it must touch only
     * viewModel and binding; initState runs last because its observer calls into the adapter.
     */
    fun setupScreen() {

        logScreen("ECRVehiclesScreen")
        // Hidden first so that only a network check or a load result can reveal it.
        binding.tvVehRemoveVehicles.visibility = View.GONE

        // Network check before loading
        checkInternetAndLoad()
        
        // Handle description from arguments
        binding.tvDescription.text = arguments?.getString(PrefKeys.DESCRIPTION) ?: getString(R.string.my_vehicle_description)


        // The retry callback reloads through the view model rather than the adapter, so the new
        // data arrives through the observers set up below.
        vehicleListAdapter = VehicleListAdapter(
            retryClickListener = {
                viewModel.refreshVehicleList()
            },
            listener = object : VehicleListAdapter.Listener {
                override fun onVehicleClick(vehicle: VehicleEntity) {
                }

                // Remove is visible only while the adapter reports that a selection is under way.
                override fun onSelectionModeChanged(isSelecting: Boolean) {
                    binding.tvVehRemove.visibility =
                        if (isSelecting)
                            View.VISIBLE
                        else View.GONE
                }

                override fun onError(message: String) {
                    showErrorDialog(message)
                }

                override fun onPolicyClick(vehicle: VehicleEntity) {
                    logEvent("ECRVehicleToPolicyClick", "ECRVehiclesScreen")
                    // The destination reads these exact keys, including the spelling
                    // SEQUANCE_NUMBER, and it receives the sequence number as a string.
                    val policyId = bundleOf(
                            "CHASSIS_NUMBER" to vehicle.CHASSISNUMBER,
                            "PLATE_NUMBER" to vehicle.plateNo,
                            "SEQUANCE_NUMBER" to vehicle.sequenceNumber.toString()
                    )
                    VehicleDirections.navVehicleToPolicy()
                    findNavController().navigate(R.id.nav_vehicle_to_policy, policyId)
                }

                override fun onNotificationToggle(vehicles: VehicleEntity, isChecked: Boolean) {
                    logEvent("ECRVehicleNotificationClick", "ECRVehiclesScreen")
                    updateNotificationSetting(vehicles, isChecked)
                }

            }
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // getDimension returns pixels as a float, and toInt truncates them to the whole-pixel gap
        // between rows.
        binding.recyclerView.addItemDecoration(
            SpaceItemDecoration(
                requireContext().resources.getDimension(R.dimen.margin_5dp).toInt()
            )
        )

        binding.recyclerView.adapter = vehicleListAdapter

        // This observer sets only the list contents; the loading stages come separately through
        // getVehicleList in initState.
        viewModel.vehiclesList.observe(viewLifecycleOwner) {
            vehicleListAdapter.submitList(it)
        }

        // Remove itself is not shown here; it appears only when the adapter calls
        // onSelectionModeChanged(true).
        binding.tvVehRemoveVehicles.setOnClickListener {
            vehicleListAdapter.setSelectionMode(true)
            binding.tvVehRemoveVehicles.visibility = View.GONE
            binding.tvVehCancel.visibility = View.VISIBLE
        }

        // Hides Remove directly instead of waiting for the adapter callback, so all three buttons
        // return to the browsing state at once.
        binding.tvVehCancel.setOnClickListener {
            vehicleListAdapter.setSelectionMode(false)
            binding.tvVehRemoveVehicles.visibility = View.VISIBLE
            binding.tvVehCancel.visibility = View.GONE
            binding.tvVehRemove.visibility = View.GONE
        }

        binding.tvVehRemove.setOnClickListener {
            var alertTitle: String
            var alertMessage: String

            // Exactly one selected vehicle picks the singular strings; any other count, including
            // zero, picks the plural ones, so three selected vehicles show
            // str_remove_more_vehicle.
            if (vehicleListAdapter.getSelectedCount() == 1) {
                alertTitle = getString(R.string.str_remove_one_vehicle_dialog_title)
                alertMessage = getString(R.string.str_remove_one_vehicle)
            } else {
                alertTitle = getString(R.string.str_remove_more_vehicle_dialog_title)
                alertMessage = getString(R.string.str_remove_more_vehicle)
            }
            showRemoveDialog(alertTitle, alertMessage)
        }

        initState()

    }

    /**
     * Hands the selected chassis and plate numbers to the activation flow with the removal type,
     * and passes the remaining arguments as fixed values; the !! throws if VEHICLE_REMOVAL_TYPE is
     * null.
     */
    fun removeVehicles() {
        val chassisNumbers = vehicleListAdapter.getSelectedChassisNumbers()
        val plateNumbers = vehicleListAdapter.getSelectedPlateNumbers()

        val action = VehicleDirections.actionGlobalActivationInsuranceActivationFragment(
            arrayOf(""),
            PrefKeys.VEHICLE_REMOVAL_TYPE!!,
            arrayOf(""),
            "",
            "",
            "2",
            chassisNumbers,
            plateNumbers
        )
        findNavController().navigate(action)

    }

    /**
     * Every stage except Loading hides the progress bar and sets the adapter to DONE, so the
     * adapter's own loading row stops after any outcome.
     */
    private fun initState() {
        viewModel.getVehicleList().observe(viewLifecycleOwner) {
            when (it) {
                is Resource.VehicleListSuccess -> {
                    Log.d("UNDER_VEHICLEADAPTER"," ECRApiStage.ECRVehicleListSuccess ")
                    binding.progressBar.visibility = View.GONE
                    vehicleListAdapter.setLoadingStatus(LoadingStatus.DONE)
                    // Skipped while Cancel is visible, so a selection in progress keeps its Cancel
                    // button.
                    // The page may reach the adapter after this state, so its own vehicles count too.
                    if (binding.tvVehCancel.visibility == View.GONE) {
                        binding.tvVehRemoveVehicles.visibility =
                            if (vehicleListAdapter.itemCount <= 0 && it.data.getPolicyVehicleDataResult.vehicles.isNullOrEmpty())
                                View.GONE
                            else View.VISIBLE
                    }
                }

                is Resource.Error -> {
                    binding.progressBar.visibility = View.GONE
                    vehicleListAdapter.setLoadingStatus(LoadingStatus.DONE)
                    // With no response data, only the adapter's rows count: an Error with 4 rows
                    // already shown keeps the button, but an Error with 0 rows hides it.
                    if (binding.tvVehCancel.visibility == View.GONE) {
                        binding.tvVehRemoveVehicles.visibility =
                            if (vehicleListAdapter.itemCount <= 0)
                                View.GONE
                            else View.VISIBLE
                    }
                }

                is Resource.Loading -> {
                    Log.d("UNDER_VEHICLEADAPTER"," ECRApiStage.Loading ")
                    binding.progressBar.visibility = View.VISIBLE

                }

                is Resource.Unauthorized -> {
                    // The server message goes to the logout confirmation; ErrorState below shows a
                    // logout dialog without a message.
                    vehicleListAdapter.setLoadingStatus(LoadingStatus.DONE)
                    binding.progressBar.visibility = View.GONE
                    callLogoutConfirmDialog(it.msg)
                }

                is Resource.ErrorState -> {
                    vehicleListAdapter.setLoadingStatus(LoadingStatus.DONE)
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }

                is Resource.Failure -> {
                    // Failure only stops the loading indicators and leaves the Remove Vehicles
                    // button as it was.
                    vehicleListAdapter.setLoadingStatus(LoadingStatus.DONE)
                    binding.progressBar.visibility = View.GONE
                }

                else -> Unit
            }
        }
    }

    private fun checkInternetAndLoad() {
        // The list is set up offline too, so its observers have a source.
        viewModel.initVehicleList(requireContext())
        // When online, the button shows before any data arrives, and a later empty
        // VehicleListSuccess can hide it again; when offline, it stays hidden from setupScreen and
        // only a message appears.
        if (AppUtils.isNetworkAvailable(requireContext())) {
            binding.tvVehRemoveVehicles.visibility = View.VISIBLE 
        } else {
            AppUtils.showMessage(requireContext(), getString(R.string.internet_not_connected))
        }
    }

    private fun updateNotificationSetting(vehicles: VehicleEntity, isEnabled: Boolean) {
        val inputJson = JSONObject()
        // If getBaseSharedPref() returns null, the value is null, and org.json's put then removes
        // the key instead of sending 0.
        inputJson.put("RegistrationId", getBaseSharedPref()?.getInt(PrefKeys.REGISTRATION_ID, 0))
        
        // Format plate number, including the third letter only when present
        val plateNoFormatted = when {
            (vehicles.third_plate_letter ?: 0) > 0 -> "${vehicles.plat_number}-${vehicles.first_plat_letter}-${vehicles.second_plate_letter}-${vehicles.third_plate_letter}"
            else -> "${vehicles.plat_number}-${vehicles.first_plat_letter}-${vehicles.second_plate_letter}"
        }

        inputJson.put("PlateTypeId", vehicles.plate_type)
        inputJson.put("IsNotificationOn", isEnabled)
        // Both date fields carry the same expiryDate.
        inputJson.put("NextNotificationDate", vehicles.expiryDate)
        inputJson.put("ExpireGreDate", vehicles.expiryDate)
        inputJson.put("OwnerShipTypeId", "1")
        // plate_type is sent under both PlateTypeId and SaudiPlateTypeId.
        inputJson.put("SaudiPlateTypeId", vehicles.plate_type)
        inputJson.put("PolicyNumber", vehicles.policyNumber)
        // Joins the plate number and letters with hyphens: 1234 with letters 5, 7 and 9 gives
        // "1234-5-7-9", while a third letter of null or 0 gives "1234-5-7".
        inputJson.put("PlateNo", plateNoFormatted)
        inputJson.put("Id", vehicles.insuranceExpiryNotificationId)
        inputJson.put("OSVersion", AppUtils.getOsVersion(getBaseActivity()))
        inputJson.put("SourceId", "1")
        inputJson.put("VehicleId", vehicles.vehicleId)
        inputJson.put("AllowEdit", false)
        inputJson.put("NotificationOnVehiclesMappingId", vehicles.notificationOnVehiclesMappingId)

        Log.d("TAG", "Json Input : $inputJson")

        // Each toggle starts a new observation bound to the view lifecycle, and Success only hides
        // the progress bar, so the list is not reloaded after a change.
        viewModel.submitPlateNumber(inputJson.toString()).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                is Resource.Success -> {
                   binding.progressBar.visibility = View.GONE
                }
                is Resource.Error -> binding.progressBar.visibility = View.GONE
                is Resource.Unauthorized -> {
                    binding.progressBar.visibility = View.GONE
                    callLogoutConfirmDialog(it.msg)
                }
                is Resource.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
                is Resource.Failure -> binding.progressBar.visibility = View.GONE
                else -> Unit
            }
        }
    }

    private fun showRemoveDialog(title: String, message: String) {
        // Confirming removes the selected vehicles; cancelling does nothing and leaves selection
        // mode on.
        val dialog = ConfirmDialog(requireContext(), title, message, object : ConfirmDialog.Listener {
            override fun onConfirm() {
                removeVehicles()
            }
            override fun onCancel() {
            }
        })

        // Android needs window features requested before the dialog's content is set, so this call
        // has to come before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // Because the dialog cannot be cancelled by an outside touch or by Back, the user must
        // pick one of its two buttons.
        dialog.setCancelable(false)
        dialog.show()
        dialog.setOnDismissListener {

        }
    }

    //region showErrorDialog
    private fun showErrorDialog(message: String) {
        // Any exception is printed and swallowed, including the IllegalStateException that
        // requireActivity throws when the fragment is detached.
        try {
            var ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            // Removing any earlier fragment tagged "dialog" in the same transaction keeps at most
            // one error dialog on screen.
            if (prev != null) {
                ft.remove(prev)
            }
            // Adding the transaction to the back stack lets Back close the dialog by popping it.
            ft.addToBackStack(null)

            val concreteErrorDialog: ErrorDialog =
                ErrorDialog.ErrorDialogFactory.create(
                    message,
                    DismissListener()
                )

            concreteErrorDialog.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion
}
