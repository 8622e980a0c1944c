/*
 * Lists the signed-in user's service request history and lets the user track or cancel a request.
 * On view creation it loads history through the activity-scoped SaaedRequestHistoryViewModel,
 * observes the returned LiveData and refills the ViewModel's list, which backs the RecyclerView
 * adapter. Cancelling reads cached charge settings from shared preferences, shows
 * CancelReasonDialog with the computed charge, and sends a status update as JSON; a reply with
 * status 1 reloads the history. Arguments with isForCRM equal to 2 instead forward once straight
 * to the track screen.
 */
package com.dradario.publicapp.ecr.saaed.requesthistory

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import api.ECRApiStage as Resource
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import databinding.FragmentSaaedRequestHistoryBinding
import dialogs.CancelReasonDialog
import constants.PaymentStatus
import logging.AppLog
import models.CancelChargesResponse
import model.SaaedRequestHistoryResponse
import model.SaaedStatusResponse
import model.ServiceRequestHistory
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class SaaedRequestHistoryFragment : BaseFragment2(),
    SaaedRequestHistoryAdapter.Listener {

    private lateinit var binding: FragmentSaaedRequestHistoryBinding
    /**
     * Scoped to the activity in onCreateView, so its history list is shared with other fragments
     * of that activity and survives a rebuild of this fragment's view.
     */
    private lateinit var viewModel: SaaedRequestHistoryViewModel

    private var adapter: SaaedRequestHistoryAdapter? = null


    /**
     * Read from the isForCRM argument; 2 marks an open that should jump straight to tracking a
     * given request, and the field is set back to 0 once that jump is handled.
     */
    private var isForCRM = 0
    private var serviceRequestId: Int? = null
    private var requestNumber: String? = null
    private var referenceNumber: String? = null
    private var serviceQuoteId: Int? = null
    /**
     * Lets the forwarded navigation in loadArguments fire only once per fragment instance,
     * although loadArguments runs again each time onCreateView rebuilds the view, for example on
     * returning from the back stack.
     */
    private var isInitialLoad: Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentSaaedRequestHistoryBinding.inflate(
                inflater,
                container,
                false
            )
        // Initialize ViewModel
        viewModel = ViewModelProvider(requireActivity())[SaaedRequestHistoryViewModel::class.java]
        loadArguments()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        isForCRM = 0
        isInitialLoad = false
    }

    private fun loadArguments() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so an absent flag behaves like an
            // ordinary open.
            isForCRM = it.getInt("isForCRM")

            if (isForCRM == 2) {
                serviceRequestId = it.getInt("serviceRequestId")
                requestNumber = it.getString("requestNumber")
                referenceNumber = it.getString("referenceNumber")
                serviceQuoteId = it.getInt("serviceQuoteId")
            }

            // The two ints came from getInt and cannot be null here, so only the string arguments
            // are checked before the !! calls.
            if (isForCRM == 2 && requestNumber != null && referenceNumber != null) {
                // ONLY navigate once (first time fragment opens)
                if (isInitialLoad) {
                    openTrackVehicle(
                        serviceRequestId!!, requestNumber!!, serviceQuoteId!!,
                        referenceNumber!!, isForCRM
                    )
                    isInitialLoad = false
                }

                // Reset isForCRM so the navigation isn't triggered again
                isForCRM = 0
            }
        }
    }


    private fun openTrackVehicle(
        serviceRequestId: Int,
        requestNumber: String,
        serviceQuoteId: Int,
        referenceNumber: String,
        isForCRM: Int
    ) {
        // Uses the same keys that loadArguments reads; isForCRM carries 2 for a forwarded open and
        // 0 for a tap on a list row.
        val bundle = bundleOf(
            "serviceRequestId" to serviceRequestId,
            "requestNumber" to requestNumber,
            "serviceQuoteId" to serviceQuoteId,
            "referenceNumber" to referenceNumber,
            "isForCRM" to isForCRM
        )

        findNavController().navigate(
            R.id.action_nav_view_request_to_navigation_saaed_track_vechile_fragment,
            bundle
        )

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("SaaedRequestHistoryScreen")
        initView()
    }


    fun initView() {
        try {
            makeBold(
                binding.saaedRequestHistoryTitle
            )
            // Start loading history
            loadHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /** Load Request History */
    private fun loadHistory() {
        try {
            if (AppUtils.isInternetAvailable(baseFragmentContext)) {
                // Defaults to 0 when the preference is missing, and is null only when
                // baseSharedPref is null; in that case the ViewModel returns a LiveData that stays
                // in Loading.
                val mobileUserId = baseSharedPref?.getInt(PrefKeys.USER_ID, 0)

                // Each call gets a new LiveData from the repository and adds an observer tied to
                // the view lifecycle, which removes it when the view is destroyed.
                viewModel.fetchRequestHistory(
                    context = baseFragmentContext,
                    version = "1",
                    registrationId = mobileUserId
                ).observe(viewLifecycleOwner, this::onHistoryResult)
            } else {
                activity?.runOnUiThread { showNoInternet() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Handle Response */
    private fun onHistoryResult(d: Resource<SaaedRequestHistoryResponse>) {
        // Only Loading, Success, Unauthorized and Failure are acted on, and any other variant is
        // ignored. On Failure the progress bar is hidden and no message is shown.
        when (d) {
            is Resource.Loading -> activity?.runOnUiThread { showProgress() }
            is Resource.Success -> activity?.runOnUiThread { onHistoryLoaded(d) }
            is Resource.Unauthorized -> activity?.runOnUiThread { onHistoryUnauthorized(d) }
            is Resource.Failure -> activity?.runOnUiThread { hideProgress() }
            else -> {}
        }
    }

    private fun showProgress() {
        try {
            binding.progressBar.visibility = View.VISIBLE
        } catch (e: Exception) {

        }
    }

    private fun hideProgress() {
        try {
            binding.progressBar.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showNoInternet() {
        AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
    }

    private fun onHistoryLoaded(d: Resource.Success<SaaedRequestHistoryResponse>) {
        try {
            binding.progressBar.visibility = View.GONE

            // CLEAR OLD LIST
            viewModel.getHistories().clear()

            val result = d.data
            // Status 1 refills the list, status 0 shows the server message, and any other status
            // leaves the list empty; in every case the adapter is updated below. For example, if a
            // reload after a cancel returns 2 items where there were 3, the list is cleared, the 2
            // items are added and the rows are redrawn.
            if (result.status == 1) {
                if (result.data.items.isNotEmpty()) {
                    viewModel.getHistories().addAll(result.data.items)
                }
            } else if (result.status == 0) {
                AppUtils.showAlert(requireContext(), result.message)
            }

            setupRecyclerView()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun makeBold(tv: TextView) {
        tv.setTypeface(tv.typeface, Typeface.BOLD)
    }


    private fun setupRecyclerView() {
        try {
            // The adapter is null on the first load and again after the view is rebuilt, because
            // the binding is new. In that case a fresh adapter is built over the ViewModel's list;
            // otherwise that list has already been changed in place and the adapter is only told
            // to redraw.
            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.layoutManager = LinearLayoutManager(
                    getFragmentContext(),
                    LinearLayoutManager.VERTICAL, false
                )
                val items = viewModel.getHistories()
                adapter = SaaedRequestHistoryAdapter(items, this)
                binding.recyclerView.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A 401-style result hides progress and asks the user to confirm logging out, using the
     * server's message.
     */
    private fun onHistoryUnauthorized(resource: Resource.Unauthorized<SaaedRequestHistoryResponse>) {
        try {
            binding.progressBar.visibility = View.GONE
            callLogoutConfirmDialog(resource.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens tracking for the tapped row with isForCRM set to 0, so the open is not marked as a
     * forwarded one.
     */
    override fun onTrackClick(serviceRequestHistory: ServiceRequestHistory) {
        openTrackVehicle(
            serviceRequestHistory.serviceRequestId,
            serviceRequestHistory.requestNumber,
            serviceRequestHistory.serviceQuoteId,
            serviceRequestHistory.referenceNumber, 0
        )
    }

    override fun onCancelClick(serviceRequestHistory: ServiceRequestHistory) {
        showCancelDialog(serviceRequestHistory)
    }

    fun showCancelDialog(serviceRequestHistory: ServiceRequestHistory) {
        try {
            // Charges and cancel reasons come from JSON cached in shared preferences. If parsing
            // fails or a field is missing, the exception is caught at the end and no dialog
            // appears.
            val cancelCharges = Gson().fromJson(
                baseSharedPref?.getString(PrefKeys.CANCEL_CHARGES, ""),
                CancelChargesResponse::class.java
            )

            var cancelConfigCharges = 0.0
            var vatPercentage = 0.0

            // If a key occurs more than once, the last value wins. If it is absent, the value
            // stays 0.0, and a non-numeric value throws into the outer catch.
            cancelCharges.data.configurations.filter { it.key == "VATPercentage" }
                .forEach { vatPercentage = it.value.toDouble() }
            cancelCharges.data.configurations.filter { it.key == "CancelByCustomerCharges" }
                .forEach { cancelConfigCharges = it.value.toDouble() }

            // The charge is the configured fee plus VAT on that fee; for example, a fee of 50 with
            // VAT 15 gives 50 + 15 * 50 / 100 = 57.5.
            val cancelCharge =
                cancelConfigCharges + (vatPercentage * cancelConfigCharges / 100)
            val cancelReasons = cancelCharges.data.cancelReasons

            val dialog = CancelReasonDialog(getFragmentContext(), cancelReasons, cancelCharge,
                object : CancelReasonDialog.Listener {
                    override fun onReasonSelected(cancelReasonID: Int) {
                        if (AppUtils.isInternetAvailable(baseFragmentContext)) {
                            val requestJsonObject = JSONObject()
                            try {
                                requestJsonObject.put(
                                    "serviceRequestId",
                                    serviceRequestHistory.serviceRequestId
                                )
                                requestJsonObject.put(
                                    "requestNumber",
                                    serviceRequestHistory.requestNumber
                                )
                                requestJsonObject.put(
                                    "serviceQuoteId",
                                    serviceRequestHistory.serviceQuoteId
                                )
                                // The ordinal is sent, so the value depends on the declaration
                                // order of PaymentStatus.
                                requestJsonObject.put(
                                    "statusId",
                                    PaymentStatus.CanceledbyUser.ordinal
                                )
                                requestJsonObject.put(
                                    "ApplicationUserTypeID",
                                    PrefKeys.APPLICATION_USER_TYPE_ID
                                )
                                // With no shared preferences the value is null, and org.json's put
                                // then removes the key, so userId is left out of the body.
                                requestJsonObject.put(
                                    "userId",
                                    baseSharedPref?.getInt(PrefKeys.USER_ID, 0)
                                )
                                requestJsonObject.put("cancelReasonId", cancelReasonID)

                                AppLog.debug("Request data $requestJsonObject")
                                // The request id travels both as a separate argument and inside
                                // the JSON body.
                                sendCancelRequest(
                                    serviceRequestHistory.serviceRequestId,
                                    requestJsonObject.toString()
                                )

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showToast(
                                baseFragmentContext,
                                getString(R.string.internet_not_connected)
                            )
                        }
                    }

                    override fun onClose() {}
                }
            )

            // Touching outside the dialog or pressing back does not dismiss it, so the user must
            // act through the dialog's own controls.
            dialog.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendCancelRequest(requestId: Int, json: String) {
        try {
            // Every cancel adds a new view-lifecycle observer on a fresh LiveData from the
            // repository.
            viewModel.fetchStatus(
                context = baseFragmentContext,
                version = "1",
                requestId = requestId,
                requestData = json
            ).observe(viewLifecycleOwner, this::onCancelResult)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /** Handle Cancel Response */
    private fun onCancelResult(d: Resource<SaaedStatusResponse>) {
        // Here success arrives as StatusSuccess rather than Success; variants other than the four
        // handled are ignored.
        when (d) {
            is Resource.Loading -> activity?.runOnUiThread { showCancelProgress() }
            is Resource.StatusSuccess -> activity?.runOnUiThread { onCancelSuccess(d) }
            is Resource.Unauthorized -> activity?.runOnUiThread { onCancelUnauthorized(d) }
            is Resource.Failure -> activity?.runOnUiThread { onCancelError() }
            else -> {}
        }
    }

    private fun showCancelProgress() {
        try {
            binding.progressBar.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCancelSuccess(d: Resource.StatusSuccess<SaaedStatusResponse>) {
        try {
            binding.progressBar.visibility = View.GONE
            val status = d.data
            AppUtils.showToast(baseFragmentContext, status.message)
            // The server message is shown whatever the status. Only status 1 triggers a reload,
            // which clears and refills the shared list so that the cancelled request's new state
            // appears.
            if (status.status == 1) {
                loadHistory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides progress and asks the user to confirm logging out, as for the history call.
     */
    private fun onCancelUnauthorized(d: Resource.Unauthorized<SaaedStatusResponse>) {
        try {
            binding.progressBar.visibility = View.GONE
            callLogoutConfirmDialog(d.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any Failure gets the same generic invalid-response toast, whatever caused it.
     */
    private fun onCancelError() {
        try {
            binding.progressBar.visibility = View.GONE
            AppUtils.showToast(baseFragmentContext, getString(R.string.invalid_resposne_error))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
