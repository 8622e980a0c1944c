package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.BaseFragment
import databinding.FragmentInsuranceActivationBinding

/**
 * The vehicles the ECR vehicle list hands on for removal (VehicleDirections): each one's plate and chassis number, with
 * the list shows them to the user.
 */
class InsuranceActivationFragment : BaseFragment() {

    private lateinit var binding: FragmentInsuranceActivationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsuranceActivationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("InsuranceActivationScreen")
        val plates = arguments?.getStringArray("plateNumbers") ?: emptyArray()
        val chassisNumbers = arguments?.getStringArray("chassisNumbers") ?: emptyArray()
        plates.forEachIndexed { i, plate ->
            binding.vehicles.addView(TextView(requireContext()).apply {
                text = listOfNotNull(plate, chassisNumbers.getOrNull(i)).joinToString("  ")
            })
        }
    }
}
