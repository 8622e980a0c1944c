/*
 * Shows the outcome of a Saaed payment from navigation arguments and reports that outcome to the
 * server once. onCreateView must run first, because it builds the binding and the view model that
 * readArguments and the status call use. readArguments fills the fields and sets the texts. It
 * then clears the stored pending payment, styles the labels and switches to the success or failure
 * layout. Finally it calls sendPaymentStatus unless requestSent is already true. sendPaymentStatus
 * builds a JSON body, and observeStatus watches the returned LiveData, setting requestSent only
 * when the server answers with status 1.
 */
package com.dradario.publicapp.ecr.saaed.payments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import constants.PaymentStatus
import com.dradario.publicapp.R
import logging.AppLog
import api.ECRApiStage
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.SaaedPaymentSuccessBinding
import base.BaseFragment

class SaaedPaymentSuccessFragment : BaseFragment() {
    private lateinit var binding: SaaedPaymentSuccessBinding
    private lateinit var viewModel: SaaedPaymentSuccessViewModel
    /**
     * Filled with Bundle.getInt, which yields 0 for a missing key, so this stays null only when
     * the fragment has no arguments. A null value skips the status call and blocks the track
     * button.
     */
    private var serviceRequestId: Int? = null
    private var requestNumber: String? = ""
    private var serviceQuoteId: Int? = null
    private var referenceNumber: String? = ""
    private var paymentMethod: String? = ""
    private var paymentReferenceId: String? = ""
    private var isSuccess: Boolean = false
    /**
     * Prevents a second status post. It is set true only on a Success response with status 1 and
     * reset to false on Loading, Unauthorized, Failure and onDestroy. Because it lives on the
     * fragment instance, a rebuilt view does not resend after a successful call.
     */
    private var requestSent: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SaaedPaymentSuccessBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the view model survives view recreation but not the
        // fragment.
        viewModel = ViewModelProvider(this).get(SaaedPaymentSuccessViewModel::class.java)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        requestSent = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreenView("SaaedPaymentSuccessScreen")
        readArguments()
    }


    /**
     * Overwrites both pending-payment preferences with 0 and an empty string. apply saves
     * asynchronously, and nothing is written when baseSharedPref is null.
     */
    private fun clearPendingPayment() {
        val editor = baseSharedPref?.edit()
        editor?.putLong(PrefKeys.PENDING_PAYMENT_TIME, 0L)
        editor?.putString(PrefKeys.PENDING_PAYMENT_DATA, "")
        editor?.apply()
    }

    private fun makeBold(view: TextView) {
        view.setTypeface(view.typeface, Typeface.BOLD)
    }

    private fun readArguments() {
        // Stays 0.0 when there are no arguments, so the amount line then reads 0.0 followed by the
        // VAT label.
        var amount: Double = 0.0
        val bundle = arguments
        if (bundle != null) {
            serviceRequestId = bundle.getInt("serviceRequestId")
            requestNumber = bundle.getString("requestNumber")
            referenceNumber = bundle.getString("referenceNumber")
            serviceQuoteId = bundle.getInt("serviceQuoteId")
            paymentMethod = bundle.getString("paymentMethod")
            paymentReferenceId = bundle.getString("paymentReferenceId")
            isSuccess = bundle.getBoolean("isSuccess")
            amount = bundle.getDouble("amount")
        }
        // On failure only the payment reference becomes a dash; the request number view keeps
        // whatever text the layout gives it.
        if (isSuccess) {
            binding.txtSaaedPaymentsPaymentReference.text = paymentReferenceId
            binding.txtSaaedPaymentsRequestNumber.text = requestNumber

        } else {
            binding.txtSaaedPaymentsPaymentReference.text = "-"
        }


        // Double formatting shows an amount of 150 as 150.0, followed by the saaed_vat string in
        // parentheses.
        binding.txtSaaedPaymentsAmount.text = "$amount (${getString(R.string.saaed_vat)})"

        // Runs on every view creation, for both success and failure.
        clearPendingPayment()

        applyBoldLabels()
        updateStatusUi()
        // Skipped after the view is rebuilt if an earlier call on this fragment instance already
        // got status 1.
        if (!requestSent) {
            sendPaymentStatus()

        }
        binding.btnSaaedService.setOnClickListener {
            findNavController().navigate(R.id.action_nav_saaed_payment_success_to_navigation_saaedService)
        }
        binding.btnTrackVehicle.setOnClickListener {
            // All four values must be non-null before navigating. The Int IDs are 0 rather than
            // null whenever arguments existed, so the string fields usually decide.
            serviceRequestId ?: return@setOnClickListener
            requestNumber ?: return@setOnClickListener
            serviceQuoteId ?: return@setOnClickListener
            referenceNumber ?: return@setOnClickListener

            val bundle = bundleOf(
                "serviceRequestId" to serviceRequestId,
                "requestNumber" to requestNumber,
                "serviceQuoteId" to serviceQuoteId,
                "referenceNumber" to referenceNumber
            )
            findNavController().navigate(
                R.id.action_nav_saaed_payment_success_to_navigation_track_vechile,
                bundle
            )

        }
    }

    private fun applyBoldLabels() {
        listOf(
            binding.txtSaaedPaymentsStatus,
            binding.txtSaaedPaymentsReferencenumber,
            binding.txtSaaedPaymentsTranscation,
            binding.txtSaaedPaymentsMobile,
            binding.txtSaaedPaymentsBank,
            binding.txtSaaedPaymentsType
        ).forEach { makeBold(it) }
    }

    private fun sendPaymentStatus() {
        if (AppUtils.isInternetAvailable(baseFragmentContext)) {
            val requestParamsJson = JSONObject()
            try {
                requestParamsJson.put("serviceRequestId", serviceRequestId)
                requestParamsJson.put("requestNumber", requestNumber)
                requestParamsJson.put("serviceQuoteId", serviceQuoteId)
                // Sends the enum ordinal, so the number depends on the declaration order of
                // PaymentDone and PaymentFailed in PaymentStatus. Reordering that enum changes
                // what the server receives.
                val statusId = when {
                    isSuccess -> PaymentStatus.PaymentDone.ordinal
                    else -> PaymentStatus.PaymentFailed.ordinal
                }
                requestParamsJson.put("statusId", statusId)
                requestParamsJson.put("transactionId", paymentReferenceId)
                requestParamsJson.put("ApplicationUserTypeID", PrefKeys.APPLICATION_USER_TYPE_ID)
                // Falls back to 0 when the user ID key is absent. If baseSharedPref is null, the
                // value is null and JSONObject.put drops the userId key.
                requestParamsJson.put("userId", baseSharedPref?.getInt(PrefKeys.USER_ID, 0))
                requestParamsJson.put("cancelReasonId", 0)
                AppLog.log("Request data $requestParamsJson")
                // The ID travels both as a separate argument and inside the body.
                serviceRequestId?.let { observeStatus(it, requestParamsJson.toString()) }
            } catch (e: JSONException) {
            }
        } else {
            // Without a connection only a message appears and requestSent stays false, so the next
            // view creation tries again.
            AppUtils.showMessage(
                baseFragmentContext, getString(R.string.internet_not_connected)
            )
        }
    }

    private fun observeStatus(
        id: Int, requestParamsJson: String
    ) {
        try {
            // Version "1" is fixed here. Observing with viewLifecycleOwner stops delivery once the
            // view is destroyed.
            val loadingObserver = viewModel.getPaymentStatus(baseFragmentContext, "1", id, requestParamsJson)
            loadingObserver.observe(viewLifecycleOwner) { response ->
            when (response) {

                is ECRApiStage.Loading -> {
                    try {
                        binding.progressBar.visibility = View.VISIBLE
                        requestSent = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                is ECRApiStage.Success -> {
                    try {
                        binding.progressBar.visibility = View.GONE
                        val response = response.data
                        // Any other status shows the server's message and leaves requestSent
                        // unchanged. The content layout is already visible from updateStatusUi.
                        if (response.status == 1) {
                            binding.contentLayout.visibility = View.VISIBLE
                            requestSent = true
                        } else {
                            binding.progressBar.visibility = View.GONE
                            AppUtils.showMessage(baseFragmentContext, response.message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                is ECRApiStage.Unauthorized -> {
                    try {
                        requestSent = false
                        binding.progressBar.visibility = View.GONE
                        // Passes the response payload to the base fragment's logout confirmation.
                        callLogoutConfirmDialog(response.data)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                is ECRApiStage.Failure -> {
                    try {
                        requestSent = false
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showMessage(baseFragmentContext, getString(R.string.invalid_resposne_error))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {}

            }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Picks the layout only from isSuccess. Success shows the green check and the tracking actions
     * and hides the service button. Failure shows the cancel icon, uses the "message" argument as
     * the status text (empty when it is missing) and offers only the button back to Saaed
     * services.
     */
    private fun updateStatusUi() {
        binding.contentLayout.visibility = View.VISIBLE
        if (isSuccess) {
            binding.imgStatus.setImageResource(R.drawable.ic_check_green)
            binding.txtSaaedPaymentsStatus.text = getString(R.string.saaed_payment_success)
            binding.layoutSuccessActions.visibility = View.VISIBLE
            binding.btnTrackVehicle.visibility = View.VISIBLE
            binding.btnSaaedService.visibility = View.GONE
        } else {
            binding.imgStatus.setImageResource(R.drawable.ic_circle_cancel)
            binding.txtSaaedPaymentsStatus.text = arguments?.getString("message")
            binding.layoutSuccessActions.visibility = View.GONE
            binding.btnTrackVehicle.visibility = View.GONE
            binding.btnSaaedService.visibility = View.VISIBLE
        }
    }
}
