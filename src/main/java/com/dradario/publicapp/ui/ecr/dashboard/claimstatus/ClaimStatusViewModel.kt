/*
 * An empty ViewModel that only keeps the ProjectRepository passed to its constructor.
 */
package com.dradario.publicapp.ui.ecr.dashboard.claimstatus

import androidx.lifecycle.ViewModel
import oa.ProjectRepository

class ClaimStatusViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {
}
