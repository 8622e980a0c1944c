package com.dradario.publicapp.ui.ecr.dashboard.vehicles

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.VehicleEntity

private class VehicleAction(override val actionId: Int, override val arguments: Bundle = Bundle()) : NavDirections

/** Navigation from the ECR vehicle list (nav_vehiclesfragment): a vehicle's policies, and removing the selected vehicles. */
object VehicleDirections {

    fun navVehicleToPolicy(): NavDirections = VehicleAction(R.id.nav_vehicle_to_policy)

    /** The vehicles selected for removal, on to their screen (InsuranceActivationFragment). */
    fun actionGlobalActivationInsuranceActivationFragment(
        policyNumbers: Array<String>, type: String, plateTypes: Array<String>, referenceId: String, token: String,
        sourceId: String, chassisNumbers: Array<String>, plateNumbers: Array<String>,
    ): NavDirections = VehicleAction(
        R.id.action_global_activationInsuranceActivationFragment,
        bundleOf(
            "policyNumbers" to policyNumbers, "type" to type, "plateTypes" to plateTypes, "referenceId" to referenceId,
            "token" to token, "sourceId" to sourceId, "chassisNumbers" to chassisNumbers, "plateNumbers" to plateNumbers,
        )
    )
}

/** Navigation from a vehicle's policies (nav_vehicle_policy): a policy's details. */
object VehicleNavigation {
    fun toDetails(vehicle: VehicleEntity): NavDirections =
        VehicleAction(R.id.action_vehicle_policy_to_details, bundleOf("vehicleEntity" to vehicle))
}
