package com.dradario.publicapp.ui.complainsuggestion

import adapters.SubmittedComplaintAdapter
import models.Complaint

/**
 * Passed to the adapter so it always has a listener, though taps are ignored.
 */
class ComplaintSelectionListener : SubmittedComplaintAdapter.OnComplaintSelectedListener {
    override fun onComplaintSelected(complaints: Complaint) {
        // Selecting a submitted complaint does nothing on this screen.
    }
}
