/*
 * Lists the user's vehicles for a remote claim, fetched through EcrvehiclesViewModel, and writes
 * the chosen car into the shared ClaimSession. Tapping a car fills the session's chassis,
 * manufacturer, plate, model, year and sequence number, saves the session through DraftStore and
 * opens the car detail screen with chassis, plate and sequence number as arguments. When the list
 * loads, the car whose chassis matches the saved session is highlighted again. Next leads to
 * accident registration only when both a car and a policy are held, and every car tap clears the
 * policy.
 */
package com.dradario.publicapp.ui.remoteserverying.selectcar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.dashboard.vehicles.EcrvehiclesViewModel
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import com.dradario.publicapp.model.VehicleEntity
import network.Resource
import store.ClaimSession
import store.DraftStore
import store.MasterDataHolder
import utils.AppUtils
import databinding.FragmentSelectCarBinding
import base.BaseFragment

class RSSelectCarFragment : BaseFragment() {

    private lateinit var binding: FragmentSelectCarBinding
    private lateinit var adapter: CarListAdapter
    private lateinit var viewModel: EcrvehiclesViewModel

    /**
     * The car picked in this view, set by a tap or by restoreSelection; onNextClicked requires it
     * to be non-null.
     */
    private var selectedVehicle: VehicleEntity? = null

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance and outlives this
         * fragment's view. It is set through setSelectedPolicy, and Next
         * requires it to be non-null.
         */
        private var selectedPolicy: VehicleEntity? = null
        fun setSelectedPolicy(entity: VehicleEntity?) {
            selectedPolicy = entity
        }

        /** The same, under the name the RMS vehicle policy screen sets it by. */
        fun selectVehicle(entity: VehicleEntity?) = setSelectedPolicy(entity)

        /** The policy picked on the car's policies, under the name that screen sets it by. */
        var selectedVehicle: VehicleEntity?
            get() = selectedPolicy
            set(entity) {
                selectedPolicy = entity
            }
    }
    override fun getLayoutResId(): Int {
       return R.layout.fragment_select_car
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view comes from the binding, so binding must be assigned here before onViewCreated
        // touches any of its views.
        binding = FragmentSelectCarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the model lives as long as the fragment does.
        viewModel = ViewModelProvider(this)[EcrvehiclesViewModel::class.java]
        // The LiveData callback runs only once the view lifecycle is started, after onViewCreated
        // returns, so the adapter assigned below already exists when items arrive.
        observeVehicles()
        adapter = CarListAdapter(
            object : CarListAdapter.OnCarSelectedListener {
                override fun onCarSelected(carModel: VehicleEntity) {
                    // A new car invalidates any earlier policy, so Next stays blocked until a
                    // policy is set again.
                    setSelectedPolicy(null)
                    // This assigns the fragment's own field, not the companion property of the
                    // same name.
                    selectedVehicle = carModel

                    var session = ClaimSession.instance()
                    session?.chassisNumber = selectedVehicle!!.chassisnumber ?: ""
                    session?.manufacturer = selectedVehicle!!.manufacturer.toString()
                    val plateNo = selectedVehicle?.plateNo
                    // A null or empty plate is stored as an empty string.
                    if (plateNo.isNullOrEmpty()) {
                        session?.plateNumber = ""
                    } else {
                        session?.plateNumber = selectedVehicle?.plateNo!!
                    }
                    // Manufacture years from the master data that match the selected car's year
                    val matchingYears =
                        MasterDataHolder.Companion.instance()?.getResult()?.entity?.manufactureYearMaster?.filter {
                            // For example, a car of year 2018 keeps only master entries whose year
                            // is 2018.
                            it.manufactureYear == selectedVehicle!!.year
                        }
                    session?.remoteModelType?.modelTypeName = selectedVehicle!!.model
                    // The first match is stored; if nothing matches, takeIf yields null and the
                    // session's year becomes null.
                    session?.manufactureYear = matchingYears?.takeIf {
                        it.isNotEmpty()
                    }?.get(0)
                    session?.sequenceNumber = selectedVehicle!!.sequenceNumber.toString()

                    // The session is saved before navigating, so the detail screen and a later
                    // restoreSelection can read these values.
                    DraftStore.SessionHolderCompanion.instance()?.saveSession(session)
                    RSSelectCarFragmentDirections.clearNavigation()
                    // If no session exists, all three arguments are null.
                    val args = bundleOf(
                        "chassisNumber" to session?.chassisNumber,
                        "platenumber" to session?.plateNumber,
                        "sequenceNumber" to session?.sequenceNumber,
                    )
                    NavHostFragment.findNavController(this@RSSelectCarFragment).navigate(R.id.nav_select_car_to_detail, args)
                }
            }
        )
        binding.nextButton.setOnClickListener{ onNextClicked(it) }
        binding.backButton.setOnClickListener { onBackClicked(it) }
        binding.carsList.adapter = adapter
    }

    private fun observeVehicles() {
        // Without a connection nothing is fetched, and the list stays empty apart from the error
        // message.
        if (AppUtils.isInternetConnected(requireContext())) {
            viewModel.fetchVehicles(requireContext()).observe(viewLifecycleOwner, Observer { res ->
                when (res.status) {
                    Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        val result = res.data?.getVehiclesResult
                        // A successful response that carries a nonzero isError only hides the
                        // progress bar and leaves the list unchanged.
                        if (result != null && result.isError == 0) {
                            adapter.setItems(result.vehiclesEntity)
                            // Runs after setItems, so the indices it finds match the rows just
                            // loaded.
                            restoreSelection()
                        }
                    }

                    Resource.Status.ERROR -> binding.progressBar.visibility = View.GONE
                    Resource.Status.UNAUTHORIZED -> binding.progressBar.visibility = View.GONE
                }
            })
        } else {
            AppUtils.showErrorMessage(requireContext(), getString(R.string.internet_not_connected))
        }
    }

    // Re-selects the car stored in the saved session
    private fun restoreSelection() {
        try {
            val ourData = DraftStore.SessionHolderCompanion.instance()
            // With no saved session, nothing is highlighted and selectedVehicle is left as it was.
            if (ourData?.getSession() != null) {
                var session: ClaimSession? = DraftStore.SessionHolderCompanion.instance()?.getSession()

                // A car whose chassis matches is selected and is not checked for a policy match.
                // If several cars match, the last one wins.
                adapter.items.forEachIndexed { index, car ->
                    if (car.chassisnumber == session?.chassisNumber) {
                        adapter.setSelectedPosition(index)
                        selectedVehicle = car
                        // This is called once for each matching car, inside the loop.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
        }
    }
    private fun onNextClicked(view: View) {
        // The car is checked first, so a user with neither choice sees only the car message.
        if (selectedVehicle == null) {
            AppUtils.showMessage(requireContext(), getString(R.string.plz_select_car))
        }
        else if (selectedPolicy == null) {
            AppUtils.showMessage(requireContext(), getString(R.string.plz_select_policy_for_vehicle))
        }
       else {
            // The flag is set before navigating, so it is already in place when the next screen
            // opens.
            AccidentRegistrationFragment.setFromSelectCar(true)
            NavHostFragment.findNavController(this@RSSelectCarFragment).navigate(RSSelectCarFragmentDirections.actionToAccidentRegistration())
        }
    }

    private fun onBackClicked(view: View) {
        NavHostFragment.findNavController(this@RSSelectCarFragment).navigateUp()
    }

}
