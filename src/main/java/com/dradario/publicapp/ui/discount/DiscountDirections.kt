package com.dradario.publicapp.ui.discount

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import base.EServiceArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.model.VehiclePolicyList

/**
 * Navigation from the discount image (DiscountImageFragment): to the uninsured vehicles (with the policy as the reference,
 * the vehicle id as the token and the vehicle's number as the customer's id they hand on to the complaint), or to the
 * NCD complaint.
 */
object AppStorageComponent {
    val navigation = DiscountImageDirections

    object DiscountImageDirections {
        fun toUninsuredVehicle(
            vehiclePolicies: Array<VehiclePolicyList>, vehicleNumber: String, policyNumber: String, vehicleId: String, ncdType: String?,
        ): NavDirections = object : NavDirections {
            override val actionId = R.id.nav_uninsured_vehicle
            override val arguments = EServiceArgs(vehiclePolicies, policyNumber, vehicleId, vehicleNumber).toBundle().apply {
                putString("vehicleNumber", vehicleNumber)
                putString("policyNumber", policyNumber)
                putString("vehicleId", vehicleId)
                putString("ncdType", ncdType)
            }
        }

        /** The complaint, with the NCD type as where it comes from (its ticket source). */
        fun toComplaint(ncdType: String?): NavDirections = object : NavDirections {
            override val actionId = R.id.nav_ncd_complaint
            override val arguments = bundleOf("ticketSource" to ncdType)
        }
    }
}

/** Back from the NCD complaint to the discount eligibility's first screen (nav_ncd, the NCD rules). */
object DiscountEligibilityDirections {
    fun actionToDiscountEligibility(): NavDirections = ActionOnlyNavDirections(R.id.nav_ncd)
}
