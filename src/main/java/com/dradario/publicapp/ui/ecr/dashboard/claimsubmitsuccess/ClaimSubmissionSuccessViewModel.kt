/*
 * An empty ViewModel that only keeps the ProjectRepository passed to its constructor.
 */
package com.dradario.publicapp.ui.ecr.dashboard.claimsubmitsuccess

import androidx.lifecycle.ViewModel
import oa.ProjectRepository

class ClaimSubmissionSuccessViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {
}
