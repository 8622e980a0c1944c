/*
 * Each field of this step is tied to its own AddClaimViewModel LiveData, so the values outlive the
 * pager destroying and rebuilding this view. Radio buttons and check boxes write their choice into
 * the view model, and observers read it back to restore the controls and show or hide the fields
 * that depend on it. Drop-down lists are rebuilt whenever the claim's drop-downs arrive,
 * preselecting the entry whose id matches the stored value. The insurer list is fetched each time
 * the view is created.
 */
package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep2Binding
import helpers.CityAddressFormatter
import utils.AppUtils

/**
 * Step 2 of AddClaimFragment's claim form, the claimant and the insurance (what
 * AddClaimViewModel.validatePage(1) asks): the insurer and insurance type, the policy number, the
 * claimant (filled from the signed-in user), the vehicle's registration type and, for a claimant
 * who is not the owner, the legal status with its agency number or other verification. Its state
 * lives in the activity's AddClaimViewModel.
 */
class ClaimStep2Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep2Binding
    /**
     * Scoped to the activity, so AddClaimFragment and the other steps read and write the same
     * instance.
     */
    private val viewModel: AddClaimViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etPolicyNo.bindTo(viewLifecycleOwner, viewModel.policyNoLiveData)
        binding.etClaimantName.bindTo(viewLifecycleOwner, viewModel.claimantNameLiveData)
        binding.etClaimantId.bindTo(viewLifecycleOwner, viewModel.claimantIdLiveData)
        binding.etClaimantEmail.bindTo(viewLifecycleOwner, viewModel.claimantEmailLiveData)
        binding.etClaimantMobile.bindTo(viewLifecycleOwner, viewModel.claimantMobileLiveData)
        binding.etAgencyNumber.bindTo(viewLifecycleOwner, viewModel.agencyNumberLiveData)
        binding.etAnotherVerification.bindTo(viewLifecycleOwner, viewModel.anotherVerificationLiveData)
        // Only 1 and 2 check a button; null, before any choice, leaves both unchecked.
        viewModel.insuranceTypeLiveData.observe(viewLifecycleOwner) {
            when (it) {
                1 -> binding.rbComprehensive.isChecked = true
                2 -> binding.rbThirdParty.isChecked = true
            }
        }
        // The comprehensive button writes 1 and any other checked id writes 2; the observer above
        // then checks the same button again.
        binding.rgInsuranceType.setOnCheckedChangeListener { _, checkedId ->
            viewModel.insuranceTypeLiveData.value = if (checkedId == R.id.rb_comprehensive) 1 else 2
        }
        binding.cbClaimantOwner.setOnCheckedChangeListener { _, checked -> viewModel.isClaimantOwnerLiveData.value = checked }
        // Null counts as not the owner, so the legal status block shows until the box is ticked.
        viewModel.isClaimantOwnerLiveData.observe(viewLifecycleOwner) {
            binding.cbClaimantOwner.isChecked = it == true
            binding.llLegalStatus.visibility = if (it == true) View.GONE else View.VISIBLE
        }
        // Status 1 shows the agency number and 2 the other verification; any other value, null
        // included, hides both.
        viewModel.legalStatusLiveData.observe(viewLifecycleOwner) {
            binding.etAgencyNumber.visibility = if (it == 1) View.VISIBLE else View.GONE
            binding.etAnotherVerification.visibility = if (it == 2) View.VISIBLE else View.GONE
        }
        // Each spinner preselects the entry whose id equals the stored one, e.g. a stored
        // registration type 3 selects the type with id 3; with no match nothing is preselected.
        viewModel.dropDownLiveData.observe(viewLifecycleOwner) { dropDowns ->
            val types = dropDowns.vehicleRegistrationTypeMasters.orEmpty()
            binding.spRegistrationType.bindTo(types, { it.vehicleRegistrationTypeName },
                types.firstOrNull { it.vehicleRegistrationTypeID == viewModel.registrationTypeLiveData.value }) {
                viewModel.registrationTypeLiveData.value = it.vehicleRegistrationTypeID
            }
            val statuses = dropDowns.claimantLegalStatusMasters.orEmpty()
            // Only the legal status and insurer names follow the language; registration types
            // always show their single name.
            val arabic = AppUtils.getCulture(requireContext()) == "ar"
            binding.spLegalStatus.bindTo(statuses, { if (arabic) it.claimantLegalStatusArabicName else it.claimantLegalStatusEnglishName },
                statuses.firstOrNull { it.claimantLegalStatusID == viewModel.legalStatusLiveData.value }) {
                viewModel.legalStatusLiveData.value = it.claimantLegalStatusID
                // The English name is stored whatever the display language.
                viewModel.legalStatusNameLiveData.value = it.claimantLegalStatusEnglishName
            }
        }
        // The progress bar is passed in, and the chosen insurer goes straight into
        // insuranceCompanyLiveData.
        observeCall(viewModel.getInsuranceCompanies(), binding.pbLoading) { data ->
            binding.spInsuranceCompany.bindTo(data.orEmpty(),
                { CityAddressFormatter().formatInsuranceCompany(requireContext(), it) }, viewModel.insuranceCompanyLiveData)
        }
    }
}
