package com.dradario.publicapp.makshuf.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from GetAllVehicleInfoFragment: an accident of the vehicle's history on to its details. */
object GetAllVehicleInfoDirections {

    fun toCaseDetails(caseId: String, casePartyId: String, partyNo: String): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_makshuf_case_details
        override val arguments = Bundle().apply {
            putString("caseInfoId", caseId)
            putString("casePartyId", casePartyId)
            putString("partyNo", partyNo)
        }
    }
}
