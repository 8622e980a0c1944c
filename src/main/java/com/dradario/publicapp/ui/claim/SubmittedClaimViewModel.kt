/*
 * Passes three claim lookups from the UI to ProjectRepository, each with its request string
 * unchanged, and returns the repository's observable result. The ViewModel keeps no state of its
 * own. Timeline and module history come back wrapped in Resource. Rejected documents come back in
 * ECRApiStage as a MutableLiveData.
 */
package com.dradario.publicapp.ui.claim

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradario.publicapp.model.ClaimModuleHistory
import com.dradario.publicapp.model.ClaimTimeLineResult
import com.dradario.publicapp.model.GetCRRejectedDocumentResult

import api.ECRApiStage
import oa.ProjectRepository

import network.Resource

class SubmittedClaimViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    fun getClaimTimeline(
        data: String
    ): LiveData<Resource<ClaimTimeLineResult>> {
        return projectRepository.getClaimTimeline(data)
    }
    fun getClaimModuleHistory(
        data: String
    ): LiveData<Resource<ClaimModuleHistory>> {
        return projectRepository.getClaimModuleHistory(data)
    }

    fun getRejectedDocuments(
        json: String
    ): MutableLiveData<ECRApiStage<GetCRRejectedDocumentResult>> {
        MutableLiveData<ECRApiStage<GetCRRejectedDocumentResult>>().postValue(ECRApiStage.Loading())
        return projectRepository.getRejectedDocuments(json)
    }
}
