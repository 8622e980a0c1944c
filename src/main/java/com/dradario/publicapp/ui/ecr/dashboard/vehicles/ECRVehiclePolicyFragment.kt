/*
 * Lists vehicle policies matching the chassis, plate or sequence number passed in the fragment
 * arguments. onCreateView inflates the binding and gets a view model scoped to this fragment;
 * onActivityCreated then sets up the list, cleans up the arguments and, unless all three are
 * empty, starts the search. Two observers tied to the view lifecycle share the work:
 * vehiclePolicyList puts the items into the adapter, and getPolicyList reports the request stage,
 * which drives the progress bar, the empty view, the adapter's network state and the logout
 * dialogs. Tapping a vehicle opens its details.
 */
package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus as NetworkState
import com.dradario.publicapp.model.VehicleEntity
import decoration.SpaceItemDecoration
import adapter.VehicleListAdapter
import api.ECRApiStage as Resource
import databinding.FragmentEcrVehiclePolicyBinding
import base.BaseFragment

class ECRVehiclePolicyFragment:BaseFragment(){
    private lateinit var binding: FragmentEcrVehiclePolicyBinding
    private lateinit var viewModel: EcrvehiclesViewModel
    private lateinit var vehicleListAdapter: VehicleListAdapter
    /**
     * Holds the size of the last list that vehiclePolicyList delivered.
     */
    private var vehicleCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentEcrVehiclePolicyBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(EcrvehiclesViewModel::class.java)
        logScreen("ECRVehiclePolicyScreen")
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so binding and viewModel are already set when setupViews uses
        // them.
        setupViews()
    }

    private fun setupViews() {
        logScreen("ECRVehiclePolicyFragment")
        vehicleListAdapter =
            VehicleListAdapter({
                // The adapter's first callback asks the view model to request the policy list
                // again.
                viewModel.refreshPolicyList()
            }, object : VehicleListAdapter.OnVehicleClickListener {
                override fun onVehicleClick(vehicles: VehicleEntity) {
                    logScreenEvent("ECRPolicyToDetail", "ECRVehiclePolicyScreen")
                    // apply lets toDetails be called without a qualifier; the clicked entity goes
                    // into the navigation action.
                    VehicleNavigation.apply {
                        val action = toDetails(vehicles)
                        findNavController().navigate(action)
                    }
                }
            })
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            addItemDecoration(SpaceItemDecoration(baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt()))
            adapter = vehicleListAdapter
        }

        // A missing chassis becomes "", but a blank one is kept: "  " is not empty, so it still
        // starts a search.
        val argChassis = arguments?.getString("CHASSIS_NUMBER") ?: ""
        // A null or blank plate becomes "", so "  " counts as no plate.
        val argPlate = arguments?.getString("PLATE_NUMBER").takeIf { !it.isNullOrBlank() } ?: ""
        // A sequence number of "0" counts as no sequence number
        val argSequence = arguments?.getString("SEQUANCE_NUMBER")
          .takeIf {
              // The argument is read again here rather than taken from it; both give the same
              // string.
              !it.isNullOrBlank() && !arguments?.getString("SEQUANCE_NUMBER").equals("0") } ?: ""

        // Check if all search parameters are empty
        if (argChassis.isEmpty() && argPlate.isEmpty() && argSequence.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
            // Runs before either observer is attached, using the three cleaned-up search values.
            viewModel.initPolicyList(requireContext(), argChassis, argPlate, argSequence)
            viewModel.vehiclePolicyList.observe(viewLifecycleOwner,
                Observer
                {
                    Log.d("vehiclePolicyList", it.size.toString())
                    vehicleCount = it.size
                    vehicleListAdapter.submitList(it)
                })
            initState()
        }

    }



    /**
     * Reacts to each request stage; every branch except Loading hides the progress bar.
     */
    private fun initState() {
        viewModel.getPolicyList()
            .observe(viewLifecycleOwner, Observer
            {
                when (it) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                        Log.d("vehiclePolicyList", "VehiclePolicySuccess" + vehicleListAdapter.itemCount)
                        binding.progressBar.visibility = View.GONE
                        val totalRecords = it.data.getVehiclesResult?.totalRecords
                        // A null result or null totalRecords does not equal 0, so that case falls
                        // through and hides the empty view.
                        if(totalRecords==0)
                        {
                            binding.emptyView.visibility = View.VISIBLE
                            // Returning early skips setNetworkState(DONE), so the adapter keeps
                            // its previous network state when there are no records.
                            return@Observer
                        }
                        binding.emptyView.visibility = View.GONE
                       vehicleListAdapter.setNetworkState(NetworkState.DONE)


                    }
                    is Resource.Error -> {
                        binding.progressBar.visibility = View.GONE
                        vehicleListAdapter.setNetworkState(NetworkState.DONE)

                    }
                    is Resource.Unauthorized -> {
                        vehicleListAdapter.setNetworkState(NetworkState.DONE)
                        binding.progressBar.visibility = View.GONE
                       // Passes the stage's data on to the logout confirmation dialog from
                       // BaseFragment.
                       callLogoutConfirmDialog(it.data)
                    }
                    is Resource.ErrorState -> {
                        vehicleListAdapter.setNetworkState(NetworkState.DONE)
                        binding.progressBar.visibility = View.GONE
                        // Unlike Unauthorized, this stage passes no data to its dialog.
                        showAppLogoutDialog()
                    }


                    is Resource.Failure -> {
                        vehicleListAdapter.setNetworkState(NetworkState.DONE)
                        binding.progressBar.visibility = View.GONE

                    }

                    else -> {}

                }

            })


    }

    companion object

}
