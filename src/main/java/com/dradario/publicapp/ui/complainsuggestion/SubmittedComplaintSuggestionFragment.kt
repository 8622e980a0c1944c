/*
 * Shows submitted complaints as a paged list in a RecyclerView, with a progress bar that follows
 * the paging state. onCreateView inflates the binding and gets the view model. onViewCreated
 * builds the adapter, asks the view model to build its paged list, and then observes both that
 * list, which goes to the adapter, and the page state. The order matters because the view model's
 * list and state stream exist only after loadComplaints has run. The adapter's retry callback
 * invalidates the current data source through the view model.
 */
package com.dradario.publicapp.ui.complainsuggestion

import adapters.SubmittedComplaintAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.dashboard.accidents.LoadingStatus
import base.BaseFragment
import databinding.SubmittedComplaintsuggestionFragmentBinding
import models.Complaint
import models.ComplaintPage
import network.Resource
import utils.AppUtils

class SubmittedComplaintSuggestionFragment : BaseFragment() {

    private lateinit var binding: SubmittedComplaintsuggestionFragmentBinding
    private lateinit var viewModel: SubmittedComplaintSuggestionViewModel
    private lateinit var submittedComplaintAdapter: SubmittedComplaintAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackScreen("ComplainInquiryHistoryScreen")
        binding =
            SubmittedComplaintsuggestionFragmentBinding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes the view model to the fragment, so the same instance is
        // returned when only the view is recreated.
        viewModel = ViewModelProvider(this).get(
            SubmittedComplaintSuggestionViewModel::class.java
        );
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before it is attached to the RecyclerView on the next lines.
        setupAdapter()
        binding.complaintsRecyclerView.run {
            this.layoutManager = LinearLayoutManager(baseFragmentContext)
            adapter = submittedComplaintAdapter
        }
        // Must run before the two observers below: complaintList and the factory behind
        // getComplaintsState are lateinit and are assigned only inside loadComplaints, so
        // observing first would throw UninitializedPropertyAccessException. Each call builds a
        // fresh factory and list, so a recreated view observes a new list.
        loadComplaints()
        viewModel.complaintList.observe(viewLifecycleOwner, ::submitComplaints)
        initState()
    }

    private fun initState() {

        viewModel.getComplaintsState().observe(viewLifecycleOwner, ::handleState)

    }

    /**
     * Every state except Loading hides the progress bar. Only Success marks the adapter DONE, and
     * only Unauthorized goes further by opening the logout confirmation with the state's message.
     * Error and Failure leave the list as it is.
     */
    private fun handleState(state: Resource<ComplaintPage?>) {
        when (state) {
            is Resource.Loading<*> -> binding.progressBar.setVisibility(View.VISIBLE)
            is Resource.Success<*> -> {
                binding.progressBar.setVisibility(View.GONE)
                submittedComplaintAdapter.setLoadingStatus(LoadingStatus.DONE)
            }
            is Resource.Error<*> -> {
                binding.progressBar.setVisibility(View.GONE)
            }
            is Resource.Unauthorized<*> -> {
                binding.progressBar.setVisibility(View.GONE)
                callLogoutConfirmDialog(state.message);
            }
            is Resource.Failure<*> -> {
                binding.progressBar.setVisibility(View.GONE)
            }
        }
    }

    private fun submitComplaints(complaints: PagedList<Complaint>) =
        submittedComplaintAdapter.submitList(complaints)


    /**
     * When offline, a toast is shown; the view model is still asked to load so its list and
     * factory exist.
     */
    fun loadComplaints() {
        if (!AppUtils.isNetworkConnected(baseFragmentContext))
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        viewModel.loadComplaints()
    }

    fun setupAdapter() {
        // The retry callback invalidates the view model's current data source so paging reloads
        // through a new one; item selection goes to a listener that ignores it.
        submittedComplaintAdapter =
            SubmittedComplaintAdapter({ viewModel.retry() }, ComplaintSelectionListener())
    }
}
