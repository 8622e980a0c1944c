package com.dradario.publicapp.ui.discount

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ncd.NcdEligibilityResult
import network.Resource
import oa.ProjectRepository

/**
 * The NCD eligibility check of a vehicle the dashboard shows, and the vehicle's discount details for its list; the
 * request is the JSON the caller builds.
 */
class NCDVehicleListViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    fun fetchEligibility(json: String): LiveData<Resource<NcdEligibilityResult>> = projectRepository.getNcdEligibility(json)

    fun fetchDiscountDetails(json: String) = projectRepository.getDiscountDetails(json)
}
