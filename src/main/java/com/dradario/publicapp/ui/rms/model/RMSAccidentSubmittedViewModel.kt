/*
 * Passes the given string unchanged to the repository's update of user actions by parties, then
 * returns the repository's LiveData of a Resource to the caller.
 */
package com.dradario.publicapp.ui.rms.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import oa.ProjectRepository

import network.Resource

import datasource.LocalDataSource

class RMSAccidentSubmittedViewModel(
    private val eServiceRepository: ProjectRepository,
    private val localDataSource: LocalDataSource
) : ViewModel() {

    fun updateUserActionsByPartiesResult(
        data: String
    ): LiveData<Resource<UpdateUserActionsByPartiesResponse>> {
        // Each call returns the LiveData that the repository produces, so observers see only the
        // states that the repository emits.
        return eServiceRepository.updateUserActionsByPartiesResult(data)
    }


}
