/*
 * Shows one vehicle's insurance record read-only. onCreateView inflates the binding, obtains the
 * fragment-scoped EcrvehiclesViewModel and logs the screen. onViewCreated then copies fields of
 * the VehicleEntity from the navigation arguments into text views. Status, sequence number and
 * year are the only fields with logic; the rest are copied as given.
 */
package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import databinding.VehicleDetailsFragmentBinding as FragmentVehicleDetailsBinding
import base.BaseFragment
import ecr.VehicleDetailsFragmentArgs
import androidx.navigation.NavArgsLazy

class VehicleDetailsFragment: BaseFragment() {
    /**
     * Arguments are read lazily on first access, which happens in bindVehicleDetails, and a
     * missing bundle throws IllegalStateException.
     */
    private val args by NavArgsLazy(VehicleDetailsFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    private lateinit var binding: FragmentVehicleDetailsBinding
    private lateinit var viewModel: EcrvehiclesViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVehicleDetailsBinding.inflate(
            inflater,
            container,
            false
        )
        viewModel=ViewModelProvider(this).get(EcrvehiclesViewModel::class.java)
        trackScreen("VehicleDetailScreen")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is already initialized here.
        bindVehicleDetails()
    }
    private fun bindVehicleDetails() {
        val entity = args.vehicleEntity
        binding.icNameText.text = entity.getICName()
        binding.ownerNameText.text = entity.getOwnerName()
        binding.plateNoText.text = entity.getPlateNo()
        binding.policyTypeText.text = entity.getPolicyType()
        binding.policyNumberText.text = entity.getPolicyNumber()
        // isActive is compared with true, so both false and null show the expired label.
        val status = if (entity.isActive() == true) {
            getString(R.string.insurance_record_status_active)
        } else {
            getString(R.string.insurance_record_status_expired)
        }
        binding.statusText.text = status


        binding.effectiveDateText.text = entity.getEffectiveDate()
        binding.expiryDateText.text = entity.getExpiryDate()
        // Falls back to the custom ID, then "-", when there is no positive sequence number
        val seqNumber = entity.getSequenceNumber()
        // Examples: sequence 5 shows "5", sequence 0 with custom ID "A12" shows "A12", and a null
        // sequence with custom ID "0" or "" shows "-". The sequence's string must parse as an Int,
        // and getCustomID must be non-null here because of the !! operator.
        if (seqNumber == null || (seqNumber.toString().isEmpty()) || seqNumber.toString().toInt() <= 0) {
            if (entity.getCustomID()!!.isNotEmpty() && entity.getCustomID() != "0") {
                binding.sequenceNumberText.text = entity.getCustomID().toString()
            } else {
                binding.sequenceNumberText.text ="-"
            }
        } else {
            binding.sequenceNumberText.text = seqNumber.toString()
        }


        binding.manufacturerText.text = entity.getManufacturer()
        binding.modelText.text = entity.getModel()
        // When the year is null or empty, yearText keeps whatever text the layout gave it.
        if (entity.getYear() != null && entity.getYear()?.isNotEmpty() == true) {
            binding.yearText.text = entity.getYear()
        }
        binding.nationalityText.text = entity.getNationality()
        binding.birthDateText.text = entity.getBirthDate()
        binding.phoneText.text = entity.getPhone()
        binding.mobileText.text = entity.getMobile()

    }
}
