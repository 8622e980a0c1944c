/*
 * The sheet asks for a code as soon as its view exists and shows the server's message. The verify
 * button rebuilds the same request, adds the typed code and the claim request's IBAN, CR number,
 * bank and id, and submits the claim. Every value comes from the activity-scoped
 * ClaimECRViewModel, so the details screen must fill casePartyEntity, claimantMobileNumber,
 * submitRequestResult, crNumber, crBankId and crId before the sheet opens.
 */
package com.dradario.publicapp.ui.claim.iban

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.EcrClaimOtpSheetBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

/**
 * The code sheet of an ECR claim request's details (ECRClaimDetailFragment): it has the code sent to the user's
 * mobile number (VerifyEcr, OTP type Claim_Submit) and submits the claim request with the code typed
 * (SubmitEcrClaim); the claim's message (with its number) is shown and the details screen closes the sheet.
 */
class OtpDialog : BottomSheetDialogFragment() {
    private lateinit var binding: EcrClaimOtpSheetBinding
    private val viewModel: ClaimECRViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EcrClaimOtpSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so a recreated view asks for a code again; LOADING
        // updates are ignored.
        viewModel.verifyEcr(request().toString()).observe(viewLifecycleOwner) {
            if (it.status == Resource.Status.SUCCESS) binding.sentText.text = it.data?.sendVerificationCodeResult?.message
            else if (it.status == Resource.Status.ERROR) AppUtils.showToast(requireContext(), it.message)
        }
        binding.verifyButton.setOnClickListener { submit() }
    }

    /** What both calls send: the claim's case and party, the user, the OTP type. */
    private fun request(): JSONObject {
        // With no party, getDACaseID and getCasepartyID give null, and org.json's put with a null
        // value drops the key, so DACaseID and CasePartyId are left out of the request.
        val party = viewModel.casePartyEntity.value
        val prefs = AppUtils.getPreferences(requireContext())
        // SourceID and MobileUserId are fixed strings; NationalID falls back to the preference
        // default when none is saved.
        return JSONObject().put("OTPTypeId", PrefKeys.OtpType.Claim_Submit.value).put("SourceID", "1")
            .put("VersionCode", AppUtils.getVersionCode(requireContext())).put("Culture", AppUtils.getCulture(requireContext()))
            .put("DACaseID", party?.getDACaseID()).put("CasePartyId", party?.getCasepartyID())
            .put("NationalID", prefs.getString(PrefKeys.NATIONAL_ID, "")).put("MobileNumber", viewModel.claimantMobileNumber.value)
            .put("MobileUserId", "0")
    }

    private fun submit() {
        val code = binding.otpInput.text.toString().trim()
        // A blank code sends nothing and shows no message.
        if (code.isEmpty()) return
        // request() is rebuilt on each tap, so the view model's values are read at submit time,
        // not when the sheet opened.
        val body = request().put("VerificationCode", code).put("IBANNumber", viewModel.submitRequestResult.value?.IBANNumber)
            .put("CRNumber", viewModel.crNumber.value).put("CRBankId", viewModel.crBankId.value)
            .put("ClaimRequestedCrId", viewModel.crId.value)
        viewModel.submitEcrClaim(body.toString()).observe(viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    val result = it.data?.claimSubmitResult
                    // Only isError == 0 with a result present counts as success; otherwise the
                    // toast shows errorDescription, which is null when the reply had no result.
                    if (result != null && result.isError == 0) {
                        AppUtils.showMessage(requireActivity(), result.claimMessage)
                        (parentFragment as? ECRClaimDetailFragment)?.dismissOtpDialog()
                    } else AppUtils.showToast(requireContext(), result?.errorDescription)
                }
                // A transport error shows the Resource's message.
                Resource.Status.ERROR -> AppUtils.showToast(requireContext(), it.message)
                else -> {}
            }
        }
    }
}
