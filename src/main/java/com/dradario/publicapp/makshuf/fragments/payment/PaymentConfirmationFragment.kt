/*
 * Shows the result of a payment received through navigation arguments and reports that result to
 * the server. onViewCreated copies the arguments into fields. submitPaymentDetails then builds a
 * JSON request from those fields and from stored preferences, and sends it through the
 * activity-scoped view model. It observes the returned stream only to show or hide a progress
 * indicator. The success or failure layout is picked from the isSuccess argument, not from the
 * server reply, and the action button opens the package screen.
 */
package com.dradario.publicapp.makshuf.fragments.payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import base.BaseFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.makshuf.viewModel.PaymentConfirmationViewModel
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.PaymentConfirmationBinding
import dialogs.ErrorDialog

class PaymentConfirmationFragment : BaseFragment(), ErrorDialog.ErrorDialogListener {
    private lateinit var viewModel: PaymentConfirmationViewModel
    private lateinit var binding: PaymentConfirmationBinding
    /**
     * Copied from the arguments in onViewCreated; it is sent as IsSuccess and also decides which
     * layout is shown.
     */
    private var isSuccess = false
    private val args: PaymentConfirmationFragmentArgs by navArgs()
    private var culture: String = ""
    private var vatAmount: String = ""
    private var packageId: String = ""
    private var packageName: String = ""
    private var transactionId: String = ""
    /**
     * Fixed value sent as sourceId in every request.
     */
    private val sourceId = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PaymentConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }
    private fun submitPaymentDetails() {
        // Falls back to "ar" both when the key is missing and when the stored value is null; the
        // result is also kept in the culture field.
        culture = AppUtils.getPrefs(requireFragmentContext()).getString(PrefKeys.CULTURE, "ar") ?: "ar"

        val request = JSONObject().apply {
            // Sends 0 when no registration id has been stored.
            put("RegistrationId", AppUtils.getPrefs(context).getInt(PrefKeys.REGISTRATION_ID, 0))
            put("PackageId", packageId)
            put("TransactionId", transactionId)
            put("IsSuccess", isSuccess)
            put("VatAmount", vatAmount)
            put("culture", culture)
            put("sourceId", sourceId)
            put("versionCode", AppUtils.getVersionCode(requireFragmentContext()).toString())
        }
        // With no network, only a toast is shown and nothing is queued or retried.
        if (AppUtils.isNetworkAvailable(getBaseFragmentContext())) {

            // Observing with viewLifecycleOwner stops updates once the fragment's view is
            // destroyed.
            viewModel.addNewUserPackageDetails(
                requireContext(),
                request.toString()
            ).observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Loading -> {
                        binding.loadingProgress.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                        binding.loadingProgress.visibility = View.GONE
                    }
                    is Resource.Failure -> {
                        binding.loadingProgress.visibility = View.GONE
                        // The toast text appends the Failure object's string form to "Failed".
                        AppUtils.showToast(requireContext(), "Failed"+it)
                    }
                }
            }

        } else {
// No internet
            activity?.runOnUiThread {
                AppUtils.showToast(
                    getBaseFragmentContext(),
                    getString(R.string.internet_not_connected)
                )
            }
        }
    }

    private fun showErrorDialog(errorMsg: String) {
        try {
            val errorDialog = ErrorDialog(
                requireContext(),
                getString(R.string.message_apologies_for_inconvenience),
                errorMsg, this
            )
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            errorDialog.setCanceledOnTouchOutside(false)
            errorDialog.setCancelable(false)
            errorDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity shares this view model with other fragments of the same activity
        // and keeps it beyond this fragment.
        viewModel =ViewModelProvider(requireActivity()).get(PaymentConfirmationViewModel::class.java)
        // Both layouts are hidden first, so exactly one becomes visible below.
        binding.successLayout.visibility = View.GONE
        binding.failureLayout.visibility = View.GONE

        // These fields must be set before submitPaymentDetails runs, because the request is built
        // from them.
        vatAmount =args.vatAmount
        packageId = args.packageId
        transactionId = args.transactionId
        isSuccess = args.isSuccess
        Log.e("CONFIFGADATAT",packageId+"")
        Log.e("CONFIFGADATAT",transactionId+"")
        showErrorDialog("")
        submitPaymentDetails()

        // The transaction id is shown only on the success layout.
        if (isSuccess) {
            binding.successLayout.visibility = View.VISIBLE
            binding.transactionIdText.text = transactionId
            binding.failureLayout.visibility = View.GONE
        } else {
            binding.successLayout.visibility = View.GONE
            binding.failureLayout.visibility = View.VISIBLE
        }

        // Set click listeners
        binding.actionButton.setOnClickListener {
            val action =
                PaymentConfirmationFragmentDirections.actionPaymentConfirmationFragmentToMyPackageFragment()
            findNavController().navigate(action)
        }
        binding.actionButton.setOnClickListener {
            val action =
                PaymentConfirmationFragmentDirections.actionPaymentConfirmationFragmentToMyPackageFragment()
            findNavController().navigate(action)
        }
    }

    /**
     * The empty body means closing the error dialog triggers no action.
     */
    override fun onDialogDismissed() {

    }
}
