package com.dradario.publicapp.ui.claim.steps

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

class ClaimStep1Fragment : Fragment() {
    /**
     * activityViewModels scopes this to the host activity, so all claim steps share one instance.
     */
    private val claimViewModel: assignedClaimsViewModel by activityViewModels()
}
