/*
 * Gets surveyor tracking data by passing a request string unchanged to ProjectRepository.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import androidx.lifecycle.ViewModel
import oa.ProjectRepository

class RMSCaseRegisteredViewModel(private val projectRepository: ProjectRepository) : ViewModel() {
    fun getTrackSurveyor(data: String) = projectRepository.getTrackSurveyor(data)
}
