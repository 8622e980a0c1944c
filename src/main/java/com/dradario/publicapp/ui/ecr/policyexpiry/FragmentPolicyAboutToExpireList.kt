/*
 * Shows a list of insurance policies about to expire in a RecyclerView, fed by
 * PolicyExpiryViewModel. When the view is created it asks the view model to load only if the
 * network is reachable. It then builds the adapter, whose callback triggers refresh. Observers for
 * the list and the load state are attached only when a load was actually requested. Load states
 * toggle the progress bar and the adapter's loading status, and can open logout dialogs.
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

import network.Resource

import utils.AppUtils

import databinding.PolicyExpiryListBinding

import base.BaseFragment
import common.InsurancePolicyAdapter

class FragmentPolicyAboutToExpireList : BaseFragment() {

    private lateinit var binding: PolicyExpiryListBinding
    /**
     * The viewModels delegate scopes this to the fragment, so it outlives view recreation.
     */
    private val policyViewModel by viewModels<PolicyExpiryViewModel>()
    private lateinit var insurancePolicyAdapter: InsurancePolicyAdapter
    /**
     * Set only after the load call is issued and never reset, so a later view recreation still
     * observes even if the new request was skipped offline.
     */
    private var policiesRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PolicyExpiryListBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenName("InsurancePolicyExpiryFragment")
        // The load starts before the adapter exists, but the observers are registered afterwards,
        // so submitList and setLoadingStatus always have a target.
        loadPolicies()
        binding.rvPolicyList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvPolicyList.setHasFixedSize(true)
        insurancePolicyAdapter = InsurancePolicyAdapter(requireContext()) {
            getPolicyViewModel().refresh()
        }
        binding.rvPolicyList.adapter = insurancePolicyAdapter
        // When offline the list stays unbound and the user only sees the connectivity message.
        if (policiesRequested) {
            // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed,
            // so the binding is not touched after onDestroyView.
            getPolicyViewModel().policyList.observe(viewLifecycleOwner) {
                insurancePolicyAdapter.submitList(it)
            }
            initState()
        }
    }

    private fun initState() {
        getPolicyViewModel().policyLoadState.observe(viewLifecycleOwner) { applyState(it) }
    }

    private fun loadPolicies() {
        // Offline, no request is made and policiesRequested stays false.
        if (AppUtils.isNetworkAvailable(requireContext())) {
            getPolicyViewModel().loadPolicies(requireContext(), false)
            policiesRequested = true
        } else {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.internet_not_connected)
            )
        }
    }

    /**
     * Returns the delegated view model under an explicit JVM name.
     */
    @JvmName("policyViewModel") private fun getPolicyViewModel() = policyViewModel

    /**
     * Loading only shows the progress bar, and every terminal state hides it and marks the adapter
     * DONE. Unauthorized passes its message to the logout confirmation, ErrorState opens the
     * logout dialog, and any other state is ignored.
     */
    private fun applyState(it: Resource<*>) {
        when (it) {
            is Resource.Loading -> {
                binding.progressBar.visibility = View.VISIBLE
            }

            is Resource.Success -> {
                binding.progressBar.visibility = View.GONE
                insurancePolicyAdapter.setLoadingStatus(LoadingStatus.DONE)
            }

            is Resource.Error -> {
                binding.progressBar.visibility = View.GONE
                insurancePolicyAdapter.setLoadingStatus(LoadingStatus.DONE)
            }

            is Resource.Unauthorized -> {
                insurancePolicyAdapter.setLoadingStatus(LoadingStatus.DONE)
                binding.progressBar.visibility = View.GONE
                callLogoutConfirmDialog(it.message)
            }

            is Resource.ErrorState -> {
                insurancePolicyAdapter.setLoadingStatus(LoadingStatus.DONE)
                binding.progressBar.visibility = View.GONE
                showAppLogoutDialog()
            }

            is Resource.Failure -> {
                insurancePolicyAdapter.setLoadingStatus(LoadingStatus.DONE)
                binding.progressBar.visibility = View.GONE
            }

            else -> {}
        }
    }

    companion object
}
