package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.fragment.OTPDialogForClaims
import databinding.FragmentClaimStep6Binding
import helpers.CityAddressFormatter
import utils.AppUtils

/**
 * Step 6 of AddClaimFragment's claim form, the review: the claim as the steps left it, and its own
 * submit button (the pager hides Next here). Submitting, which the documents step's Next does as the
 * review comes up, sends the claim (submitClaim) and opens the code check (OTPDialogForClaims) for the
 * claim's number, which files it. Its state lives in the
 * activity's AddClaimViewModel.
 */
class ClaimStep6Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep6Binding
    private val viewModel: AddClaimViewModel by activityViewModels()
    private var codeCheck: OTPDialogForClaims? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep6Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSubmitClaim.setOnClickListener { onSubmitClaim() }
    }

    /** The pager resumes only the page on screen, so the review is shown afresh each time it comes up. */
    override fun onResume() {
        super.onResume()
        showReview()
    }

    private fun showReview() {
        binding.tvCaseNumber.text = if (viewModel.caseTypeLiveData.value == 2) viewModel.reportNoLiveData.value else viewModel.caseNumberLiveData.value
        binding.tvClaimantName.text = viewModel.claimantNameLiveData.value
        binding.tvInsuranceCompany.text = viewModel.insuranceCompanyLiveData.value?.let {
            CityAddressFormatter().formatInsuranceCompany(requireContext(), it)
        }
        binding.tvBank.text = CityAddressFormatter().formatBank(requireContext(), viewModel.bankLiveData.value)
        binding.tvIban.text = viewModel.ibanLiveData.value?.let { "SA$it" }
        binding.tvClaimAmount.text = viewModel.claimAmountLiveData.value
        binding.tvDocuments.text = viewModel.documentsLiveData.value.orEmpty().sumOf { it.fileNameLists.size }.toString()
    }

    /** Shows the review of claim crId. */
    fun loadClaimReview(crId: Int, culture: String) {
        viewModel.crIdLiveData.value = crId
        if (view != null) showReview()
    }

    /** Submits the claim. */
    fun onSubmitClaim() {
        observeCall(viewModel.submitClaim(), binding.pbLoading) { data ->
            val result = data?.claimSubmitResult
            if (result?.isError == 0) {
                openCodeCheck(result.entity.cRId, result.entity.cRNumber)
            } else {
                result?.errorDescription?.let { showErrorMessage(it) }
            }
        }
    }

    /**
     * The code check files the claim and then opens the claim's status. It is the activity's dialog
     * (its navigation is the activity's), so the form's going does not tear it down mid-way; it is
     * closed when the form's views go.
     */
    private fun openCodeCheck(crId: Int, crNumber: String) {
        codeCheck = OTPDialogForClaims().apply {
            arguments = Bundle().apply {
                putString("crNumber", crNumber)
                putString("pdf_url", "")
                putInt("cridNUm", crId)
            }
        }
        codeCheck?.show(requireActivity().supportFragmentManager, "claim_otp")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        codeCheck?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        codeCheck = null
    }
}
