/*
 * Lists the vehicles passed in for removal, sends the removal request, and returns to the previous
 * screen when it succeeds.
 */
package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import api.ECRApiStage as Resource
import base.BaseFragment
import databinding.FragmentInsuranceActivationBinding
import org.json.JSONArray
import org.json.JSONObject

/**
 * The vehicles the ECR vehicle list hands on for removal (VehicleDirections): each one's plate and chassis number, with
 * the list shows them to the user. Remove sends the removal (its type, source, chassis and plate numbers) and, once the
 * backend has it, goes back to the list; a refusal shows the backend's message.
 */
class InsuranceActivationFragment : BaseFragment() {

    private lateinit var binding: FragmentInsuranceActivationBinding
    private lateinit var viewModel: EcrvehiclesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsuranceActivationBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[EcrvehiclesViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("InsuranceActivationScreen")
        // Missing arrays become empty: the screen then shows no rows, and Remove sends empty
        // lists.
        val plates = arguments?.getStringArray("plateNumbers") ?: emptyArray()
        val chassisNumbers = arguments?.getStringArray("chassisNumbers") ?: emptyArray()
        plates.forEachIndexed { i, plate ->
            binding.vehicles.addView(TextView(requireContext()).apply {
                // Plates and chassis numbers pair by index, and a missing chassis number is
                // dropped. For example, plates ["A","B"] with chassis ["X"] give "A  X" and "B".
                // Chassis numbers past the last plate are never shown.
                text = listOfNotNull(plate, chassisNumbers.getOrNull(i)).joinToString("  ")
            })
        }
        binding.btnRemove.setOnClickListener { removeVehicles(plates, chassisNumbers) }
    }

    private fun removeVehicles(plates: Array<String>, chassisNumbers: Array<String>) {
        // Type and SourceId are read as strings. A missing one is null, which org.json's put
        // treats as removing the key, so it is left out of the request.
        val inputJson = JSONObject()
            .put("Type", arguments?.getString("type"))
            .put("SourceId", arguments?.getString("sourceId"))
            .put("ChassisNumbers", JSONArray(chassisNumbers.toList()))
            .put("PlateNumbers", JSONArray(plates.toList()))
        viewModel.removeVehicles(inputJson.toString()).observe(viewLifecycleOwner) {
            // Unauthorized asks the user to log out, with the server's message; ErrorState shows
            // the logout dialog; any other state does nothing.
            when (it) {
                is Resource.Success -> {
                    val result = JSONObject(it.data).optJSONObject("RemoveVehiclesResult")
                    // A missing IsError defaults to 1, and a missing result compares null with 0,
                    // so both count as refusals. Only IsError 0 pops back.
                    if (result?.optInt("IsError", 1) == 0) findNavController().popBackStack()
                    else showErrorMessage(result?.optString("ErrorDescription"))
                }
                is Resource.Unauthorized -> callLogoutConfirmDialog(it.msg)
                is Resource.ErrorState -> showAppLogoutDialog()
                else -> Unit
            }
        }
    }
}
