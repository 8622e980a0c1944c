package com.dradario.publicapp.ui.claim.estimateamount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.dradario.publicapp.model.EstimateEntity
import databinding.FragmentEstimatePageBinding
import network.Resource
import org.json.JSONObject
import utils.AppUtils

/*
 * The estimate screen's pages (CalculateEstimateAmountActivity), which the first commit does not hold: the activity
 * creates them and hands each its arguments (the keys of CalculateEstimateAmountActivity's companion). Each page takes
 * the amounts of its estimate, has the amount computed (CalculateAmountViewModel.getEstimateAmount), shows it and
 * returns the estimate to the claim step that opened the screen (under estimateAmountKey).
 */

/** One estimate page; [assessmentType] says which estimate it is (1 workshop, 2 appraiser, 3 Taqdeer). */
abstract class EstimatePageFragment(private val assessmentType: Int) : Fragment() {
    private lateinit var binding: FragmentEstimatePageBinding
    private val viewModel: CalculateAmountViewModel by activityViewModels()
    private var estimate: EstimateEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEstimatePageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvFinalAmount.text = arguments?.getString(CalculateEstimateAmountActivity.finalAmountKey).orEmpty()
        binding.btnCalculate.setOnClickListener { calculate() }
        binding.btnApply.setOnClickListener { apply() }
    }

    private fun amount(text: CharSequence?) = text.toString().trim().toDoubleOrNull() ?: 0.0

    /** Sends the amounts entered, with the claim's liability, damage types, claimant and insurance type. */
    private fun calculate() {
        val args = requireArguments()
        val request = JSONObject().put("AssessmentType", assessmentType).put("IsWorkShopClient", assessmentType == 1)
            .put("SpareParts", amount(binding.etSpareParts.text)).put("SpareDiscount", amount(binding.etSpareDiscount.text))
            .put("TowingservicesAmount", amount(binding.etTowing.text)).put("ComputerCheckupAmount", amount(binding.etComputerCheckup.text))
            .put("OtherAmount", amount(binding.etOther.text))
            .put("Liability", args.getString(CalculateEstimateAmountActivity.liabilityKey).orEmpty().replace("%", "").toDoubleOrNull() ?: 0.0)
            .put("ClaimantIsOwner", args.getBoolean(CalculateEstimateAmountActivity.claimantIsOwnerKey))
            .put("InsuranceTypeId", args.getInt(CalculateEstimateAmountActivity.insuranceTypeIdKey))
            .put("DamageTypes", org.json.JSONArray(args.getIntegerArrayList(CalculateEstimateAmountActivity.damageTypeKey).orEmpty()))
            .put("SourceID", "1").put("Culture", AppUtils.getCulture(requireContext()))
        viewModel.getEstimateAmount(request.toString()).observe(viewLifecycleOwner) { response ->
            binding.pbLoading.visibility = if (response.status == Resource.Status.LOADING) View.VISIBLE else View.GONE
            val result = response.data?.CalculateEstimateAmountResult
            when {
                response.status == Resource.Status.SUCCESS && result?.IsError == 0 && result.EstimateEntity != null -> {
                    estimate = result.EstimateEntity
                    binding.tvFinalAmount.text = result.EstimateEntity?.finalAmount?.toString()
                }
                response.status == Resource.Status.SUCCESS -> Toast.makeText(requireContext(), result?.ErrorDescription, Toast.LENGTH_SHORT).show()
                response.status == Resource.Status.ERROR -> Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    /** Returns the computed estimate as the claim's amount; nothing is returned before one is computed. */
    private fun apply() {
        val computed = estimate ?: return
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(CalculateEstimateAmountActivity.estimateAmountKey, computed))
        requireActivity().finish()
    }
}

/** The workshop's estimate (page 0). */
class WorkshopEstimateFragment : EstimatePageFragment(1)

/** The appraiser's estimate (page 1). */
class AppraiserEstimateFragment : EstimatePageFragment(2)

/** The Taqdeer estimate, the only page in Taqdeer mode. */
class TaqdeerEstimateFragment : EstimatePageFragment(3)
