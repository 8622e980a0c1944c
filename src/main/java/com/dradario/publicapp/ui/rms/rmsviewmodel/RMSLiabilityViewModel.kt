/*
 * Gets liability results by passing the request string unchanged to ProjectRepository.getLiability
 * and returning its result.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import preferences.PreferenceHelper

class RMSLiabilityViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper
) : ViewModel() {
    fun getLiability(data: String) = projectRepository.getLiability(data)
}
