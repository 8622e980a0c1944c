/*
 * Loads plate-listing data in order if the scope is still active. It runs two loaders on the
 * caller's dispatcher, then switches to the main dispatcher to load registration types and close
 * the progress dialog.
 */
package com.dradario.publicapp.ui.reportAccident

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.vehicleDetailsContinuation(fragment: ReportAccidentPlateListingFragment) {
    if (isActive) {
        // Run the functions in sequence
        fragment.loadUserInputTypesStatic()
        fragment.loadVehicleDetails()
        withContext(Dispatchers.Main) {
            fragment.loadRegistrationTypesStatic()
            // A null dialog makes !! throw, which the catch prints. The finally block clears the
            // field in every case, so a later call cannot dismiss the same dialog again.
            try {
                val progressDialog = fragment.progressDialog
                progressDialog!!.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                fragment.progressDialog = null
            }
        }

    }
}
