/*
 * One factory packs the caller's values into a Bundle under fixed string keys and returns it with
 * the complaint destination as an anonymous NavDirections for the caller's NavController.
 */
package com.dradario.publicapp.ui.insurance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from EServiceUninsuredVehicleFragment: the chosen vehicles on to the complaint about
 * them (the discount job's NCD complaint, nav_ncd_complaint), under NCDComplaintFragment's argument names.
 */
object EServiceUninsuredVehicleFragmentDirections {

    /**
     * Nothing is checked here; values pass through unchanged.
     */
    fun createNavDirection(
        policyNumbersArray: Array<String>, productType: String, isAppUser: Boolean, listUninsuredVehicle: Array<String>,
        customId: String, referenceId: String, tokenValue: String, searchBy: String, policyHolderId: String
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_ncd_complaint
        // Built once, when the directions object is created.
        override val arguments = Bundle().apply {
            putStringArray("policyNumberList", policyNumbersArray)
            // The product type travels under the key ticketSource.
            putString("ticketSource", productType)
            putBoolean("isAppUser", isAppUser)
            // The array is flattened to one comma-joined string, so ["A1", "B2"] becomes "A1,B2",
            // while the policy numbers above stay an array.
            putString("listUninsuredVehicle", listUninsuredVehicle.joinToString(","))
            putString("customId", customId)
            putString("referenceId", referenceId)
            putString("tokenValue", tokenValue)
            putString("searchBy", searchBy)
            putString("policyHolderId", policyHolderId)
        }
    }
}
