/*
 * Shows one Saaed request, found in the user's request history. The arguments give a request id
 * and number. Once the view exists and the network is available, the history is fetched through
 * SaaedRequestHistoryViewModel, with ECRApiStage imported as Resource. A success hands the
 * response to showRequest, which picks the matching item and fills the text fields.
 */
package com.dradario.publicapp.ecr.saaed.track

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import api.ECRApiStage as Resource
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.ecr.saaed.requesthistory.SaaedRequestHistoryViewModel
import databinding.SaaedTrackVehicleFragmentBinding
import model.SaaedRequestHistoryResponse
import utils.AppUtils
import utils.PrefKeys

/**
 * The request the arguments name (serviceRequestId, requestNumber, serviceQuoteId, referenceNumber,
 * isForCRM), as the backend holds it among the user's requests: its number, service, status,
 * provider and the amount of the quotation accepted.
 */
class SaaedTrackVehicleFragment : BaseFragment() {

    private lateinit var binding: SaaedTrackVehicleFragmentBinding
    private lateinit var viewModel: SaaedRequestHistoryViewModel
    /**
     * 0 means "no id", and matching then relies on the request number alone.
     */
    private var serviceRequestId = 0
    private var requestNumber: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SaaedTrackVehicleFragmentBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[SaaedRequestHistoryViewModel::class.java]
        arguments?.let {
            // getInt gives 0 when the key is absent.
            serviceRequestId = it.getInt("serviceRequestId")
            requestNumber = it.getString("requestNumber")
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreenView("SaaedTrackVehicleScreen")
        // When offline nothing is fetched and the fields stay empty.
        if (!AppUtils.isNetworkAvailable(requireContext())) {
            AppUtils.showToast(requireContext(), getString(R.string.internet_not_connected))
            return
        }
        // The user ID is 0 when none is stored.
        viewModel.fetchRequestHistory(requireContext(), "1", getBaseSharedPref()?.getInt(PrefKeys.USER_ID, 0))
            .observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        showRequest(result.data)
                    }
                    is Resource.Unauthorized -> {
                        binding.progressBar.visibility = View.GONE
                        callLogoutConfirmDialog(result.message)
                    }
                    is Resource.Failure, is Resource.ErrorState -> {
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showToast(requireContext(), getString(R.string.invalid_resposne_error))
                    }
                    else -> {}
                }
            }
    }

    /** A CRM link names the request by its number alone (its ids are 0). */
    private fun showRequest(response: SaaedRequestHistoryResponse) {
        val request = response.data.items.firstOrNull {
            // The first item wins if its number matches, or if its id matches and the id is
            // non-zero. With serviceRequestId 0, only numbers are compared.
            it.requestNumber == requestNumber || (serviceRequestId != 0 && it.serviceRequestId == serviceRequestId)
        }
        if (request == null) {
            binding.txtRequestNumber.text = getString(R.string.saaed_no_such_request)
            return
        }
        binding.txtRequestNumber.text = request.requestNumber
        binding.txtServiceName.text = request.serviceName
        binding.txtStatus.text = request.statusName
        // An empty provider name leaves the field blank rather than a label with no name.
        binding.txtProvider.text = if (request.providerName.isEmpty()) "" else getString(R.string.saaed_provider, request.providerName)
        // An amount of zero or less is left blank; a positive amount is shown through toString.
        binding.txtAmount.text = if (request.amount > 0) request.amount.toString() else ""
    }
}
