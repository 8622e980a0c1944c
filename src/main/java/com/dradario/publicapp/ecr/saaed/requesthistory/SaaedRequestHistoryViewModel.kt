/*
 * Gives the request history screen access to repository calls that load a user's service request
 * history and update a request's status. Each call returns the repository's LiveData for the
 * fragment to observe. The history list lives here so that it is kept across view rebuilds, and
 * getHistories hands out that same list for the fragment and adapter to share.
 */
package com.dradario.publicapp.ecr.saaed.requesthistory

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import api.ECRApiStage as Resource
import model.SaaedRequestHistoryResponse
import model.SaaedStatusResponse
import model.ServiceRequestHistory

class SaaedRequestHistoryViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {

    private var histories: MutableList<ServiceRequestHistory> = mutableListOf()

    fun fetchStatus(
        context: Context, version: String,
        requestId: Int, requestData: String
    ): MutableLiveData<Resource<SaaedStatusResponse>> {
        val liveData = MutableLiveData<Resource<SaaedStatusResponse>>()

        liveData.value = Resource.Loading()

        // forward items from repository
        val repoLiveData = projectRepository.updateRequestStatus(version, requestId, requestData)
        return repoLiveData
    }


    fun getHistories(): MutableList<ServiceRequestHistory> = histories

    /**
     * The repository is called only when registrationId is non-null, and its LiveData is returned
     * as-is.
     */
    fun fetchRequestHistory(
        context: Context,
        version: String,
        registrationId: Int?
    ): MutableLiveData<Resource<SaaedRequestHistoryResponse>> {

        // When registrationId is null, the caller observes this LiveData, which already holds
        // Loading and receives nothing further.
        val liveData = MutableLiveData<Resource<SaaedRequestHistoryResponse>>()
        liveData.value = Resource.Loading()

        // forward items from repository
        return registrationId?.let { projectRepository.getRequestHistory(version, it) } ?: liveData
    }


}
