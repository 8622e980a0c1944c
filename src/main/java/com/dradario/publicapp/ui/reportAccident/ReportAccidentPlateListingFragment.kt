package com.dradario.publicapp.ui.reportAccident

import android.app.ProgressDialog
import ui.ReportAccidentBaseFragment

/**
 * The report's vehicle-information step: where the party count goes on to (nav_information) and whose layout is
 * vehicle_info_fragment. The first commit does not hold this screen; only what [vehicleDetailsContinuation] runs on
 * it is declared here (the user input types, the vehicle's details and the registration types it loads, and the
 * progress dialog it closes), so that the continuation compiles. Nothing opens it yet.
 */
@Suppress("DEPRECATION")
abstract class ReportAccidentPlateListingFragment : ReportAccidentBaseFragment() {
    var progressDialog: ProgressDialog? = null

    abstract fun loadUserInputTypesStatic()

    abstract fun loadVehicleDetails()

    abstract fun loadRegistrationTypesStatic()
}
