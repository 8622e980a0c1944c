/*
 * Lets the user look up an objection ticket by number and opens its case details when the ticket
 * is still open. A click on the search button records a tracking event, hides the keyboard and
 * checks that the field is not empty before asking the view model. The fragment observes the
 * returned stage stream, shows the loader while loading, and on success either navigates or shows
 * the error text. The ticket field is cleared after every success response, whatever its outcome.
 */
package com.dradario.publicapp.ui.objection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import api.ECRApiStage
import base.BaseFragment as BaseTrackingFragment
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.ObjectionUnderProcess
import databinding.ObjectionUnderProcessFragmentBinding as FragmentObjectionUnderProcessBinding
import utils.AppUtils

class ObjectionUnderProcessFragment : BaseTrackingFragment() {

    private lateinit var binding: FragmentObjectionUnderProcessBinding
    private lateinit var viewModel: ObjectionUnderProcessViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is created together with the binding, so both exist before onViewCreated
        // sets up the listener.
        binding = FragmentObjectionUnderProcessBinding
            .inflate(inflater, container, false)
        viewModel =
            ViewModelProvider(this).get(ObjectionUnderProcessViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchClickListener()

    }

    /**
     * trackScreen runs each time the view is created, not once per fragment instance.
     */
    private fun setupSearchClickListener() {
        trackScreen("ObjectionUnderProcessScreen")
        InstrumentationCallbacks.setOnClickListenerCalled(binding.searchButton) {
            trackEvent("ObjectionUnderProcessSearchClicked", "ObjectionUnderProcessScreen")
            AppUtils.hideKeyboard(requireActivity())
            // The check uses the untrimmed text, so a field holding only spaces passes and is
            // searched as an empty string after trim.
            if (binding.ticketEditText.text.isNotEmpty()) {
                performSearch()
            } else {
                AppUtils.showToast(baseFragmentContext, getString(R.string.pls_enter_ticket_number))

            }
        }
    }

    /**
     * Every search creates a new LiveData and observer, and each stays attached until the view is
     * destroyed.
     */
    private fun performSearch() {
        viewModel.fetchObjectionUnderProcess(
            binding.ticketEditText.text.toString().trim()
        ).observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    is ECRApiStage.Loading -> binding.loadingView.visibility = View.VISIBLE

                    is ECRApiStage.Success -> {


                        // Any exception while reading the response is caught and printed, so the
                        // field clearing and loader hiding below still run.
                        try {
                            val response: ObjectionUnderProcess =
                                it.data.objectionUnderProcessResult

                            if (response.isError == 0) {
                                // A closed ticket is reported with the entity's errorDescription,
                                // while isError other than 0 uses the top-level errorDescription.
                                if (response.entity.isClosed) {
                                    showErrorMessage(response.entity.errorDescription)
                                } else {
                                    // The trimmed ticket text and the entity are forwarded with
                                    // fixed flags and an empty string, in the positional order
                                    // toCaseDetails expects.
                                    val actionToCaseDetails =
                                        ObjectionUnderProcessNavigation.toCaseDetails(
                                            false,
                                            true,
                                            response.entity.caseNumber,
                                            true,
                                            binding.ticketEditText.text.toString().trim(),
                                            "",
                                            response.entity
                                        )

                                    findNavController().navigate(actionToCaseDetails)
                                }
                            } else {
                                showErrorMessage(response.errorDescription)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()

                        }

                        // This runs after navigate has been called, and it also clears the field
                        // when an error message was shown.
                        binding.ticketEditText.text.clear()
                        binding.loadingView.visibility = View.GONE
                    }

                    is ECRApiStage.Failure -> {
                        // A failure only hides the loader and shows no message to the user.
                        binding.loadingView.visibility = View.GONE
                    }

                    is ECRApiStage.ErrorState -> {
                        binding.loadingView.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }
        )
    }
}
