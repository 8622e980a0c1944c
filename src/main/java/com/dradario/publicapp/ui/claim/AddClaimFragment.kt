package com.dradario.publicapp.ui.claim

import android.util.Log
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import steps.ClaimStep5Fragment
import steps.ClaimStep6Fragment
import utils.AppUtils

class AddClaimFragment : BaseFragment() {

    private val viewModel: AddClaimViewModel by activityViewModels()

    private suspend fun validateAndNavigate() {

        // Suspends until crmDeferred completes, so no step is validated or navigated before it.
        crmDeferred.await()

        Log.d(
            "UNDER_AddClaimFrag",
            " lastPosition : $lastPosition" +
                    " , viewModel.selectedDocuments.value size : ${viewModel.selectedDocuments.value?.size}" +
                    " , value : ${viewModel.selectedDocuments.value}"
        )

        // On step 4 the selected documents are opened before that step is validated; a null or
        // empty list opens nothing.
        if (lastPosition == 4 && viewModel.selectedDocuments.value != null) {
            viewModel.selectedDocuments.value?.let {
                if (!it.isNullOrEmpty())
                    AppUtils.openDocuments(requireContext(), viewModel.selectedDocuments.value)
            }
        }

        // validateStep gives a pass flag plus the error code shown when it fails.
        val (isValid, errorCode) = viewModel.validateStep(lastPosition)
        Log.d("UNDER_LOG", " checkVerifyIban : ${checkVerifyIban()}")

        if (isValid) {

            if (lastPosition == 3) {

                // An IBAN already verified, or a bank code starting with "7" or "1010", skips the
                // IBAN comparison and advances directly.
                if (viewModel.isIbanVerified.value == true ||
                    viewModel.bankCode.value?.startsWith("7") == true ||
                    viewModel.bankCode.value?.startsWith("1010") == true
                ) {
                    binding.viewPager.setCurrentItem(lastPosition + 1, true)
                    // A pending request of 0 is cleared to null when leaving step 3; any other
                    // value is kept.
                    if (viewModel.pendingRequest.value == 0) {
                        viewModel.setPendingRequest(null)
                    }
                    (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()
                } else {
                    // A leading "SA" is dropped so both sides compare without it, e.g. "SA12"
                    // becomes "12" while "GB12" stays; an empty IBAN becomes "".
                    val iban = if (viewModel.iban.isNotEmpty()) {
                        if (viewModel.iban.trim().substring(0, 2) != "SA")
                            viewModel.iban
                        else
                            viewModel.iban.removePrefix("SA")
                    } else ""
                    val accountNumber = viewModel.accountNumber.value.toString().run {
                        if (trim().substring(0, 2) != "SA")
                            this
                        else
                            removePrefix("SA")
                    }
                    val bankCode = viewModel.currentCode()

                    // A mismatch drops the verified flag, whichever branch follows.
                    if (iban != accountNumber) {
                        setIbanVerified(false)
                    }
                    // For selected type 1 with checkVerifyIban() true, the current code must equal
                    // alternateBankCode instead of bankCode.
                    val expectedBankCode =
                        (if (viewModel.selectedType.value == 1 && checkVerifyIban())
                            viewModel.alternateBankCode
                        else
                            viewModel.bankCode).value

                    // A complete step always needs both IBAN and bank code to match before
                    // advancing.
                    if (viewModel.isStepComplete()) {

                        if (iban == accountNumber && bankCode == expectedBankCode) {

                            // Validation successful

                            // proceed to next page
                            if (viewModel.errorMessage.isNotEmpty()) {
                                // A stored error message blocks navigation even when both values
                                // match.
                                showErrorMessage(viewModel.errorMessage)
                                return
                            }
                            binding.viewPager.setCurrentItem(lastPosition + 1, true)
                            if (viewModel.pendingRequest.value == 0) {
                                viewModel.setPendingRequest(null)
                            }
                            (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()

                        } else {
                            handleInvalidState()
                        }
                    } else {
                        // An incomplete step advances without the match only when none of the
                        // codes 47, 2, 72, 73 or 60 is blocked.
                        if (!(viewModel.blockedCodes.value?.contains(47) == true ||
                                    viewModel.blockedCodes.value?.contains(2) == true ||
                                    viewModel.blockedCodes.value?.contains(72) == true ||
                                    viewModel.blockedCodes.value?.contains(73) == true ||
                                    viewModel.blockedCodes.value?.contains(60) == true)
                        ) {
                            // proceed to next page

                            binding.viewPager.setCurrentItem(lastPosition + 1, true)
                            if (viewModel.pendingRequest.value == 0) {
                                viewModel.setPendingRequest(null)
                            }
                            (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()
                        } else if (iban == accountNumber && bankCode == expectedBankCode) {

                            // Validation successful

                            // proceed to next page
                            if (viewModel.errorMessage.isNotEmpty()) {
                                showErrorMessage(viewModel.errorMessage)
                                return
                            }
                            binding.viewPager.setCurrentItem(lastPosition + 1, true)
                            if (viewModel.pendingRequest.value == 0) {
                                viewModel.setPendingRequest(null)
                            }
                            (adapter.getFragment(lastPosition) as ClaimStep5Fragment).onNextStep()

                        } else {
                            handleInvalidState()
                        }
                    }

                }

            } else {
                // Any other step advances as soon as validateStep passes; from step 5 the claim is
                // also submitted.
                binding.viewPager.setCurrentItem(lastPosition + 1, true)
                if (lastPosition == 3) {
                    if (viewModel.pendingRequest.value == 0) {
                        viewModel.setPendingRequest(null)
                    }
                    (adapter.getFragment(lastPosition + 1) as ClaimStep5Fragment).onNextStep()
                } else if (lastPosition == 5)
                    (adapter.getFragment(lastPosition) as ClaimStep6Fragment).onSubmitClaim()
            }
        } else {
            AppUtils.showError(baseFragmentContext, errorCode)
        }
    }
    private fun handleInvalidState() {
    }

}
