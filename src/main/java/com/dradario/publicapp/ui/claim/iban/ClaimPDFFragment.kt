/*
 * Shows a locally stored claim PDF, lets the user accept the terms, then asks the server to send a
 * claim-submission OTP and, on success, moves to the submit screen. onViewCreated copies the
 * navigation arguments into fields and starts loading the PDF. The checkbox is enabled once the
 * PDF renders, and the submit button follows the checkbox. requestOtp builds its request from
 * those fields, shared preferences and the arguments, observes verifyEcr, and forwards the same
 * fields to the next screen, so the fields must be set before any click.
 */
package com.dradario.publicapp.ui.claim.iban

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CasePartyEntity
import base.BaseFragment
import java.io.File
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentClaimPdfBinding as ClaimPdfBinding

class ClaimPDFFragment : BaseFragment() {
    lateinit var cRNumber: String
    lateinit var cRBankId: String
    lateinit var claimRequestedCrId: String
    companion object
    private lateinit var binding: ClaimPdfBinding
    private lateinit var viewModel: ClaimECRViewModel
    lateinit var casePartyId: String
    lateinit var caseNumber: String
    lateinit var jsonInput: String
    lateinit var casePartyEntity: CasePartyEntity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ClaimPdfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment and gets a context before verifyEcr is called.
        viewModel = ViewModelProvider(this)[ClaimECRViewModel::class.java]
        viewModel.initContext(requireContext())
        // A missing argument becomes an empty string here, so the jsonInput fallback applies.
        casePartyId = arguments?.getString("casePartyId").orEmpty()
        // The !! throws if the entity argument is missing, and caseNumber is read from it on the
        // next line.
        casePartyEntity = arguments?.getParcelable("casePartyEntity")!!
        caseNumber = casePartyEntity.caseNumber
        // Calling toString() on a missing argument gives the text "null", not an empty string, so
        // these fields are never empty just because the argument was absent.
        jsonInput = arguments?.getString("jsonInput").toString()
        cRNumber = arguments?.getString("cr_number").toString()
        cRBankId = arguments?.getString("bank_id").toString()
        claimRequestedCrId = arguments?.getString("claim_request").toString()
        // The path is opened as a local file through Uri.fromFile, not downloaded.
        loadPdf(arguments?.getString("pdf_path").toString())

        // Unchecking the box disables submit again, so an OTP can only be requested while the
        // terms are accepted.
        binding.termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            binding.submitButton.isEnabled = isChecked
        }

        binding.submitButton.setOnClickListener {
            requestOtp()
        }

        binding.apply {
            progressBar.progress = 121
            // Marks this screen as the last of three steps.
            stepText.text = "3/3"
        }

    }
    private fun requestOtp() {
        AppUtils.hideKeyboard(activity)
        // When offline, a dialog is shown and no request is built.
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            var json = JSONObject()
            try {

                json.put("OTPTypeId", PrefKeys.OtpType.Claim_Submit.value)
                json.put("SourceID", "1")
                json.put("VersionCode", AppUtils.getVersionCode(baseFragmentContext))
                json.put("Culture", baseAppLocale)
                json.put("DACaseID", casePartyEntity.DACaseID)
                // If casePartyId is empty, the id is read from the "CasepartyID" key of jsonInput.
                // When jsonInput is not valid JSON or lacks that key, the JSONException is caught
                // below and nothing is sent.
                json.put(
                    "CasePartyId",
                    if (AppUtils.isNotEmpty(casePartyId)) casePartyId else JSONObject(jsonInput).getString(
                        "CasepartyID"
                    )
                )
                // The !! requires the shared preferences to exist. A missing national id is sent
                // as "".
                json.put("NationalID", baseSharedPref!!.getString(PrefKeys.NATIONAL_ID, ""))
                // With org.json, putting a null value removes the key, so a missing mobile number
                // is left out of the request.
                json.put("MobileNumber", arguments?.getString("mobilenumber"))
                json.put("MobileUserId", "0")
            } catch (e: JSONException) {
                e.printStackTrace()
                // The return ends the method silently, with no request sent and no message shown.
                return
            }
            // This is sent only when every field was added without a JSONException.
            viewModel.verifyEcr(json.toString())
                .observe(viewLifecycleOwner) { response ->
                    when (response.status) {
                        Resource.Status.LOADING -> {
                            binding.loader.visibility = View.VISIBLE
                        }

                        Resource.Status.SUCCESS -> {
                            binding.loader.visibility = View.GONE

                            val data = response.data?.sendVerificationCodeResult

                            // Both a non-null result and isError equal to 0 are needed to proceed.
                            // Otherwise the server's errorDescription, which may be null, is
                            // shown.
                            if (data != null && data.isError == 0) {
                                // Navigate with Bundle
                                val bundle = bundleOf(
                                    "jsonInput" to jsonInput,
                                    "casePartyEntity" to casePartyEntity,
                                    "iban" to arguments?.getString("iban"),
                                    "mobilenumber" to arguments?.getString("mobilenumber"),

                                    "cr_number" to cRNumber,
                                    "bank_id" to cRBankId,
                                    "claim_request" to claimRequestedCrId
                                )
                                // The OTP state is updated before navigating away.
                                ClaimOtpState.onCodeSent()

                                // The bundle carries iban, mobilenumber and the claim fields, but
                                // not casePartyId or pdf_path.
                                findNavController().navigate(R.id.nav_ecrClaim_PDF_to_nav_ecrClaim_Submit, bundle)
                            } else {
                                // Handle data error
                                AppUtils.showToast(
                                    requireContext(),
                                    data?.errorDescription
                                )
                            }
                        }


                        // The server message is shown as a toast, and the user stays on this
                        // screen.
                        Resource.Status.ERROR -> {
                            binding.loader.setVisibility(View.GONE)
                            Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                                .show()
                        }

                        // On UNAUTHORIZED the loader is hidden and the logout dialog is shown
                        // instead of navigating.
                        Resource.Status.UNAUTHORIZED -> {
                            binding.loader.visibility = View.GONE
                            showAppLogoutDialog()
                        }
                    }
                }
        } else {
            AppUtils.showDialog(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }
    /**
     * Page errors show only a generic "Error" toast, and the page index and cause are discarded.
     */
    fun loadPdf(url: String) {
        val uri = Uri.fromFile(File(url))
        // Configure the PDF viewer and load the local file
        binding.pdfView.fromUri(uri)
            .password(null)
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubleTap(true)
            .onPageError { page, error ->
                Toast.makeText(obtainContext(), "Error", Toast.LENGTH_LONG).show()
            }
            .onTap {
                true
            }
            .onRender { nbPages, pageWidth, pageHeight ->
                binding.pdfView.fitToWidth()

                // The loader is hidden and the checkbox enabled only once rendering completes, so
                // the terms can be accepted only after the document is on screen.
                binding.pdfLoader.visibility = View.GONE
                binding.termsCheckBox.isEnabled = true
            }
            .enableAnnotationRendering(true)
            .spacing(-1)
            .load()
    }
}
