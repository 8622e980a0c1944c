/*
 * Passes each vehicle request string unchanged to the matching ProjectRepository method and
 * returns its result; the repository is the view model's only state.
 */
package com.dradario.publicapp.ui.myvehicles

import androidx.lifecycle.ViewModel
import oa.ProjectRepository

class MyVehicleViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {
    fun deleteVehicle(data: String) = projectRepository.deleteVehicle(data)
    fun getVehicle(data: String) = projectRepository.getVehicle(data)
    fun saveVehicleDetails(data: String) = projectRepository.saveVehicleDetails(data)
    fun addPlateNumberToPolicyExpiration(data: String) =
        projectRepository.addPlateNumberToPolicyExpiration(data)
}
