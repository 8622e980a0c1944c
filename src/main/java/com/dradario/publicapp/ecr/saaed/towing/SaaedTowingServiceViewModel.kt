package com.dradario.publicapp.ecr.saaed.towing

import androidx.lifecycle.ViewModel
import oa.ProjectRepository

/** The towing screen's calls: the user's vehicles, and the request for the service. */
class SaaedTowingServiceViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    fun getVehicles(data: String) = projectRepository.getVehicle(data)

    fun createServiceRequest(data: String) = projectRepository.createServiceRequest(data)
}
