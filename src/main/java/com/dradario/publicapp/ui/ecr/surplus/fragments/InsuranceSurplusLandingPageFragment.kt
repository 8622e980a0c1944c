/*
 * Builds the surplus landing screen: a list of three features from string resources, plus three
 * buttons. One button leads back to the amount screen through MainActivity; the other two go
 * forward through the navigation graph to a policy check screen or to the FAQ screen.
 * onViewCreated sets the title and then must call loadFeatures before setupFeatureList, because
 * the latter reads the lateinit features list. The forward moves use generated Directions actions,
 * so they rely on this fragment being the current destination of its NavController.
 */
package com.dradario.publicapp.ui.ecr.surplus.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import bd.FeatureItem
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.base.BaseFragment2
import databinding.FragmentInsuranceSurplusLandingPageBinding
import yc.FeatureAdapter

class InsuranceSurplusLandingPageFragment : BaseFragment2() {
    private lateinit var binding: FragmentInsuranceSurplusLandingPageBinding

    /**
     * Filled only by loadFeatures. If setupFeatureList reads it before that, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var features: List<FeatureItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsuranceSurplusLandingPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).showScreenTitle(getString(R.string.surplus_detail_top_label))

        loadFeatures()
        setupFeatureList()
        setupClickListeners()
    }


    /**
     * The listeners refer to the binding, so this runs after onCreateView has inflated it.
     */
    private fun setupClickListeners() {
        binding.backButton.setOnClickListener {
            onBackClick()
        }
        binding.firstOptionButton.setOnClickListener {
            openFirstOption()
        }
        binding.secondOptionButton.setOnClickListener {
            openSecondOption()
        }
    }


    /**
     * The back button calls into MainActivity rather than the NavController, so the activity
     * decides the target, not this fragment's back stack.
     */
    private fun onBackClick() {
        (requireActivity() as MainActivity).openInsuranceSurplusAmount()
    }

    private fun openFirstOption() {
        // Safe Args generates this action from the navigation graph. Renaming the action in the
        // graph changes this generated method name.
        val action = InsuranceSurplusLandingPageFragmentDirections.actionInsuranceSurplusLandingPageFragmentToInsuranceSurplusLandingPageCheckPolicy()
        this.findNavController().navigate(action)
    }

    private fun openSecondOption() {
        val action = InsuranceSurplusLandingPageFragmentDirections.actionInsuranceSurplusLandingPageFragmentToInsuranceSurplusFaqFragment()
        this.findNavController().navigate(action)
    }

    /**
     * Uses named arguments, so title and description cannot be swapped by mistake; the features
     * are listed in a fixed order, first to third.
     */
    private fun loadFeatures() {
        features = listOf(
            FeatureItem(
                title = getString(R.string.feature_1_title),
                description = getString(R.string.feature_1_description)
            ),
            FeatureItem(
                title = getString(R.string.feature_2_title),
                description = getString(R.string.feature_2_description)
            ),
            FeatureItem(
                title = getString(R.string.feature_3_title),
                description = getString(R.string.feature_3_description)
            )
        )
    }

    private fun setupFeatureList() {
        val featureAdapter = FeatureAdapter(features)
        // requireContext throws IllegalStateException when the fragment is detached, which does
        // not happen during onViewCreated.
        binding.featuresList.layoutManager = LinearLayoutManager(requireContext())
        binding.featuresList.adapter = featureAdapter
    }
}
