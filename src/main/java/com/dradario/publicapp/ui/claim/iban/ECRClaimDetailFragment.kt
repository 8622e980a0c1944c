/*
 * Shows a claim for review before submission, and puts submission behind a terms checkbox and an
 * OTP dialog. The data comes from the activity-scoped ClaimECRViewModel: the submit result when it
 * is set, otherwise the unfinished claim entity. onCreateView must run first, because it inflates
 * the binding and passes the context to the view model before onViewCreated wires the listeners
 * and fills the views.
 */
package com.dradario.publicapp.ui.claim.iban

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.activityViewModels
import databinding.FragmentEcrDetailBinding as ECRClaimDetailBinding
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.ClaimSubmitRequestResult
import helpers.CityAddressFormatter
import fragments.BaseECRFragment
import utils.AppUtils

class ECRClaimDetailFragment : BaseECRFragment() {
    private lateinit var binding: ECRClaimDetailBinding
    private val viewModel by activityViewModels<ClaimECRViewModel>()

    private val infoDialog = OtpDialog()
    /**
     * One dialog instance is kept per fragment, so dismissOtpDialog closes the same instance that
     * showOtpDialog displayed under this tag.
     */
    private val otpDialog = OtpDialog()
    private val otpDialogTag = "otpDialog"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ECRClaimDetailBinding.inflate(inflater, container, false)
        viewModel.initContext(requireContext())

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        setupListeners()
        bindClaimDetails()
    }

    private fun setupListeners() {
        binding.btnSubmit.setOnClickListener {
            submitIfAgreed(it)
        }
        // Submit is enabled only while the box is checked. submitIfAgreed checks the box again
        // anyway, and a click without agreement shows a toast instead of the OTP dialog.
        binding.cbTerms.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener { override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            binding.btnSubmit.setEnabled(isChecked)
        }})
    }

    private fun bindClaimDetails() {
        // If neither the submit result nor the unfinished claim is set, every field gets null text
        // and the step falls back to 3.
        val claim = viewModel.submitRequestResult.value
        if (claim != null) {
            // Leasing claims have one extra step, so the label reads 3/4 instead of 2/3.
            if (viewModel.vehicleLeasing.value == true) {
                updateStep(4)
            } else {
                updateStep(3)
            }
            val response = viewModel.submitRequestResult.value
            val r = CityAddressFormatter()
            val r2 = CityAddressFormatter()
            binding.tvClaimAmount.text = response?.ClaimAmount
            binding.tvAccidentNumber.text = response?.AccidentNumber
            binding.tvPlateNumber.text = response?.BeneficiaryPlateNumber
            binding.tvInsuranceCompany.text = response?.InsuranceCompanyName
            // The date text is normalized, its dashes are turned into slashes, and the result is
            // formatted. A null date reaches normalize as the text "null" through toString.
            binding.tvClaimDate.text = r.format(r2.normalize(response?.ClaimDate.toString()).replace("-", "/"))
            binding.tvBankName.text = response?.bankName
            binding.tvIban.text = response?.IBANNumber
            binding.tvInsurancePhone.text = response?.insuranceCompanyPhoneNumber
        } else {
            val unfinishedClaim = viewModel.unfinishedClaim.value
            val ent = unfinishedClaim?.entity
            if (ent?.isVehicleLeasing == true) {
                updateStep(4)
            } else {
                updateStep(3)
            }
            val r = CityAddressFormatter()
            val r2 = CityAddressFormatter()
            binding.tvClaimAmount.text = ent?.ClaimAmount
            binding.tvAccidentNumber.text = ent?.AccidentNumber
            binding.tvPlateNumber.text = ent?.BeneficiaryPlateNumber
            binding.tvInsuranceCompany.text = ent?.InsuranceCompanyName
            binding.tvClaimDate.text = r.format(r2.normalize(ent?.ClaimDate.toString()).replace("-", "/"))
            binding.tvBankName.text = ent?.bankName
            binding.tvIban.text = ent?.iBANNumber
            binding.tvInsurancePhone.text = ent?.insuranceCompanyPhoneNumber
        }
        // Tapping the phone field dials whatever text it currently shows, no matter which branch
        // filled it.
        binding.tvInsurancePhone.setOnClickListener {
            dialClaimPhone(it)
        }
    }

    private fun dialClaimPhone(view: View) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL opens the dialer with the number already filled in and does not place the
        // call.
        intent.data = Uri.parse("tel:${binding.tvInsurancePhone.text.toString()}")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on this device can handle the dial intent.
        }
    }

    private fun submitIfAgreed(view: View) {
        if (binding.cbTerms.isChecked) {
            showOtpDialog()
        } else {
            AppUtils.showToast(requireContext(), getString(R.string.please_agree_with_terms_and_condition))
        }
    }

    /**
     * Only 4 is handled specially. A 4 gives progress 91 and the label "3/4", while any other
     * value, such as 3, gives progress 81 and the label "2/3".
     */
    private fun updateStep(numberOfSteps: Int) {
        val x: Int
        if (numberOfSteps == 4) {
            binding.progressBar.setProgress(91)
            x = 3
        } else {
            binding.progressBar.setProgress(81)
            x = 2
        }
        binding.tvStep.text = "$x/$numberOfSteps"
    }

    fun showLoadingDialog() {
        ApplicationHolder.show(childFragmentManager)
    }

    /**
     * Reached only from submitIfAgreed, after the terms box has been checked.
     */
    private fun showOtpDialog() {
        otpDialog.show(childFragmentManager, otpDialogTag)
    }

    /**
     * This is public so code outside the fragment can close the OTP dialog that submission opened.
     */
    fun dismissOtpDialog() {
        otpDialog.dismiss()
    }
}
