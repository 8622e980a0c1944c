/*
 * Stores remote-surveying images in the local data source and sends accident statements and party
 * user-action updates through ProjectRepository.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import kotlinx.coroutines.launch
import oa.ProjectRepository
import datasource.LocalDataSource

class RMSAccidentStatementViewModel(
    private val eServiceRepository: ProjectRepository,
    private val localDataSource: LocalDataSource
) : ViewModel() {
    /**
     * Fire-and-forget: the caller gets no result or error back.
     */
    fun insertRemoteSurveyingImage(remoteSurveyingImage: RemoteSurveyingPhase2DB) {
        // Runs in viewModelScope, so the insert is cancelled if the view model is cleared before
        // it finishes.
        viewModelScope.launch {
            localDataSource.insertRemoteSurveyingImage(remoteSurveyingImage)
        }
    }

    fun submitAccidentStatement(data: String) = eServiceRepository.submitAccidentStatement(data)


    /**
     * Calls the repository's updateUserActionsByParties, whose name lacks the "Result" suffix.
     */
    fun updateUserActionsByPartiesResult(data: String) = eServiceRepository.updateUserActionsByParties(data)
}
