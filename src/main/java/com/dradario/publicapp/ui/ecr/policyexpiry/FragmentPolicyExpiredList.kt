/*
 * Shows one page of insurance policies as a paged list in a RecyclerView, loaded through
 * PolicyExpiryViewModel. When the view is created it asks for a load only if the device is online,
 * then builds the adapter. Only if that request went out does it observe the paged list and the
 * load state. Load states toggle the progress bar and mark the adapter's load status done;
 * unauthorized and error-state results also open logout dialogs. The adapter's retry callback
 * calls viewModel.refresh().
 */
package com.dradario.publicapp.ui.ecr.policyexpiry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus
import base.BaseFragment as ListFragmentBase
import network.Resource
import utils.AppUtils
import databinding.PolicyExpiryListBinding
import common.InsurancePolicyAdapter

class FragmentPolicyExpiredList : ListFragmentBase() {

    private lateinit var insurancePolicyAdapter: InsurancePolicyAdapter
    private lateinit var binding: PolicyExpiryListBinding
    private val viewModel: PolicyExpiryViewModel by viewModels()
    /**
     * Set only once a load has actually been requested; onViewCreated checks it to decide whether
     * to attach any observers, so while offline neither the list nor the state is observed for
     * this view.
     */
    private var policiesRequested = false


    private fun initState() {
        // Tied to viewLifecycleOwner so state updates stop reaching handleState, which touches
        // binding, once the view is destroyed.
        viewModel.policyLoadState.observe(viewLifecycleOwner) {
            handleState(it)
        }
    }

    private fun loadPolicies() {
        // When offline, only a toast is shown and policiesRequested stays false.
        if (AppUtils.isOnline(requireContext())) {
            viewModel.loadPolicies(requireContext(),true)
            policiesRequested = true
        } else {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.internet_not_connected)
            )
        }
    }

    /**
     * Every terminal result (Success, Unauthorized, ErrorState, Failure, Error) hides the progress
     * bar and sets the adapter to DONE, while Loading only shows the bar. Any other Resource
     * subtype is ignored, and the adapter must already exist when the first state arrives.
     */
    private fun handleState(state: Resource<*>) {
        when (state) {
            is Resource.Loading -> {
                binding.progressBar.visibility = View.VISIBLE
            }

            is Resource.Success -> {
                binding.progressBar.visibility = View.GONE
                insurancePolicyAdapter.setLoadStatus(LoadingStatus.DONE)
            }

            is Resource.Unauthorized -> {
                insurancePolicyAdapter.setLoadStatus(LoadingStatus.DONE)
                binding.progressBar.visibility = View.GONE
                // Unauthorized passes its message to the logout confirmation, whereas ErrorState
                // below opens the app logout dialog with no message.
                callLogoutConfirmDialog(state.message)
            }

            is Resource.ErrorState -> {
                insurancePolicyAdapter.setLoadStatus(LoadingStatus.DONE)
                binding.progressBar.visibility = View.GONE
                showAppLogoutDialog()
            }

            is Resource.Failure,
            is Resource.Error -> {
                insurancePolicyAdapter.setLoadStatus(LoadingStatus.DONE)
                binding.progressBar.visibility = View.GONE
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent; the fragment framework attaches the returned root to the
        // container.
        binding = PolicyExpiryListBinding.inflate(inflater,null,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("FragmentPolicyExpiredList")

        // The request goes out before the adapter exists; the observers are only attached further
        // down, after the adapter is set, so handleState never reaches an uninitialized adapter.
        loadPolicies()


        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)

        // The lambda lets the adapter trigger a reload through the view model.
        insurancePolicyAdapter = InsurancePolicyAdapter(requireContext()) { viewModel.refresh() }
        recyclerView.adapter = insurancePolicyAdapter

        // Offline at creation means no observers, so the list stays empty until the view is
        // created again.
        if (policiesRequested) {
            viewModel.policyList.observe(viewLifecycleOwner) { pagedList ->
                insurancePolicyAdapter.submitList(pagedList)
            }
            initState()
        }
    }

    companion object

}
