package steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CRDamageTypeMasters
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.claim.estimateamount.CalculateEstimateAmountActivity
import databinding.FragmentClaimStep3Binding
import helpers.CityAddressFormatter
import utils.AppUtils
import utils.PrefKeys

/**
 * Step 3 of AddClaimFragment's claim form, the accident (what AddClaimViewModel.validatePage(2)
 * asks): the case type with its case number, or for a report its type, number, date and time; the
 * damage types ticked; both parties' liability; the accident's city and the claim amount, typed or
 * computed by the estimate screen (CalculateEstimateAmountActivity): its estimate is the claim's (the
 * amount the claim is submitted with) and its amount the one shown here; the amount is stored (PREF_CLAIM_AMOUNT). The
 * lists come from the claim's drop-downs and cities the form loaded into the view model. Its state
 * lives in the activity's AddClaimViewModel.
 */
class ClaimStep3Fragment : BaseFragment() {
    private lateinit var binding: FragmentClaimStep3Binding
    private val viewModel: AddClaimViewModel by activityViewModels()
    private var damageTypes: List<CRDamageTypeMasters> = emptyList()
    private val estimateRequestCode = 102

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimStep3Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etCaseNumber.bindTo(viewLifecycleOwner, viewModel.caseNumberLiveData)
        binding.etReportNo.bindTo(viewLifecycleOwner, viewModel.reportNoLiveData)
        binding.etAccidentDate.bindTo(viewLifecycleOwner, viewModel.accidentDateLiveData)
        binding.etAccidentTime.bindTo(viewLifecycleOwner, viewModel.accidentTimeLiveData)
        binding.etClaimAmount.bindTo(viewLifecycleOwner, viewModel.claimAmountLiveData)
        viewModel.claimAmountLiveData.observe(viewLifecycleOwner) { getPreferences().edit().putString(PrefKeys.PREF_CLAIM_AMOUNT, it).apply() }
        binding.btnEstimate.setOnClickListener { openEstimate() }
        binding.rgCaseType.setOnCheckedChangeListener { _, checkedId ->
            viewModel.caseTypeLiveData.value = if (checkedId == R.id.rb_najm_case) 1 else 2
        }
        viewModel.caseTypeLiveData.observe(viewLifecycleOwner) {
            when (it) {
                1 -> binding.rbNajmCase.isChecked = true
                2 -> binding.rbReportCase.isChecked = true
            }
            binding.etCaseNumber.visibility = if (it == 1) View.VISIBLE else View.GONE
            binding.llReport.visibility = if (it == 2) View.VISIBLE else View.GONE
        }
        viewModel.cityListLiveData.observe(viewLifecycleOwner) { cities ->
            binding.spAccidentCity.bindTo(cities, { CityAddressFormatter().format(requireContext(), it) }, viewModel.cityLiveData)
        }
        viewModel.dropDownLiveData.observe(viewLifecycleOwner) { dropDowns ->
            val arabic = AppUtils.getCulture(requireContext()) == "ar"
            binding.spCrType.bindTo(dropDowns.cRTypes.orEmpty(), { if (arabic) it.cRTypeArabicName else it.cRTypeEnglishName },
                viewModel.crTypeLiveData)
            val liabilities = dropDowns.liabilityPercentage.orEmpty()
            binding.spRequesterLiability.bindTo(liabilities, { it }, viewModel.requesterLiabilityLiveData)
            binding.spReceiverLiability.bindTo(liabilities, { it }, viewModel.receiverLiabilityLiveData)
            showDamageTypes(dropDowns.cRDamageTypeMasters.orEmpty(), arabic)
        }
    }

    /** One box a damage type, ticked as the claim has it; each tick updates the claim's damage types. */
    private fun showDamageTypes(types: List<CRDamageTypeMasters>, arabic: Boolean) {
        val ticked = viewModel.damageTypesLiveData.value.orEmpty().map { it.cRTypeDetailID }
        damageTypes = types
        binding.llDamageTypes.removeAllViews()
        types.forEach { type ->
            type.isSelect = type.cRTypeDetailID in ticked
            binding.llDamageTypes.addView(CheckBox(requireContext()).apply {
                text = if (arabic) type.cRTypeDetailArabicName else type.cRTypeDetailEnglishName
                isChecked = type.isSelect == true
                setOnCheckedChangeListener { _, checked ->
                    type.isSelect = checked
                    viewModel.damageTypesLiveData.value = collectDamageTypes()
                }
            })
        }
    }

    /** Opens the estimate screen with what it asks of the claim (its companion's keys). */
    private fun openEstimate() {
        val intent = Intent(requireContext(), CalculateEstimateAmountActivity::class.java)
            .putIntegerArrayListExtra(CalculateEstimateAmountActivity.damageTypeKey, ArrayList(collectDamageTypes().map { it.cRTypeDetailID }))
            .putExtra(CalculateEstimateAmountActivity.finalAmountKey, viewModel.claimAmountLiveData.value)
            .putExtra(CalculateEstimateAmountActivity.liabilityKey, viewModel.requesterLiabilityLiveData.value)
            .putExtra(CalculateEstimateAmountActivity.isTaqdeerKey, viewModel.partyEntity.value?.isTaqdeerCase() == true)
            .putExtra(CalculateEstimateAmountActivity.claimantIsOwnerKey, viewModel.isClaimantOwnerLiveData.value == true)
            .putExtra(CalculateEstimateAmountActivity.insuranceTypeIdKey, viewModel.insuranceTypeLiveData.value ?: 0)
        startActivityForResult(intent, estimateRequestCode)
    }

    /** The estimate computed becomes the claim's, and its amount the claim amount. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != estimateRequestCode || resultCode != Activity.RESULT_OK) return
        val estimate = data?.getParcelableExtra<EstimateEntity>(CalculateEstimateAmountActivity.estimateAmountKey) ?: return
        viewModel.estimate.value = estimate
        viewModel.claimAmountLiveData.value = estimate.finalAmount?.toString()
    }

    /** The damage types this step has ticked. */
    fun collectDamageTypes(): List<CRDamageTypeMasters> = damageTypes.filter { it.isSelect == true }
}
