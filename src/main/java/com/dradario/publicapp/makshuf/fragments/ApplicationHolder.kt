package com.dradario.publicapp.makshuf.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from MakshofDashBoardFragment (which calls it under this name): the vehicle found by a
 * sequence-number search, its history, and the dashboard's entries (packages, previous inquiries,
 * purchase history). The destinations' argument names are those their fragments read.
 */
object ApplicationHolder {

    private fun to(id: Int, arguments: Bundle = Bundle()): NavDirections = object : NavDirections {
        override val actionId = id
        override val arguments = arguments
    }

    fun actionToVehicleInfo(sequenceNumber: String, entity: Parcelable?): NavDirections =
        to(R.id.nav_makshuf_vehicle_info, Bundle().apply {
            putString("sequenceNumber", sequenceNumber)
            putParcelable("entity", entity)
        })

    fun actionToVehicleHistory(sequenceNumber: String, vehicleInfo: Parcelable?): NavDirections =
        to(R.id.nav_makshuf_sequence_history, Bundle().apply {
            putString("sequenceNumber", sequenceNumber)
            putParcelable("vehicleInfo", vehicleInfo)
        })

    fun actionToSeqHistory(sequenceNumber: String, vehicleInfo: String): NavDirections =
        to(R.id.nav_makshuf_sequence_history, Bundle().apply {
            putString("sequenceNumber", sequenceNumber)
            putString("vehicleInfo", vehicleInfo)
        })

    fun actionToNewPackage(): NavDirections = to(R.id.nav_makshuf_new_package)

    fun actionToPackages(): NavDirections = to(R.id.nav_makshuf_new_package)

    fun actionToPreviousInquiries(): NavDirections = to(R.id.nav_makshuf_previous_inquiries)

    fun actionToPurchaseHistory(): NavDirections = to(R.id.nav_makshuf_purchase_history)
}
