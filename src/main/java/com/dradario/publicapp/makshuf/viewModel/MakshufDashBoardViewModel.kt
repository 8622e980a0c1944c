/*
 * Gathers the dashboard's vehicle and account queries, each a thin pass-through to
 * ProjectRepository. A method takes a request string, hands it unchanged to the matching
 * repository call and returns that call's LiveData, so loading, success and error states all come
 * from the repository. The class keeps no state between calls and needs no call order.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.MakshufGetVehicleSeqHistoryBySeqNumResult
import com.dradario.publicapp.makshuf.model.configuration.MakshufConfigurationsResponse
import com.dradario.publicapp.makshuf.model.info.MakshufGetVehicleInfoBySeqNumberResult
import com.dradario.publicapp.makshuf.model.previousInqVehicleInfo.MakshufGetVehicleInfoByReqNumberResponse
import com.dradario.publicapp.makshuf.model.remainingCount.MakShufGetUserRemainingreqCountResponse

import oa.ProjectRepository
import network.Resource

class MakshufDashBoardViewModel(
    private val repository: ProjectRepository,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Keyed by a sequence number carried in data; VehicleInfoViewModel makes the same repository
     * call, so both screens share this query's behaviour.
     */
    fun getVehicleInfoBySeqNumber(
        context: Context,
        data: String
    ): MutableLiveData<Resource<MakshufGetVehicleInfoBySeqNumberResult>> {
        val result = MutableLiveData<Resource<MakshufGetVehicleInfoBySeqNumberResult>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getVehicleInfoBySeqNumber(data)
        return repositoryResult
    }

    /**
     * Every method here assigns LiveData.value on a local object, so each must be called on the
     * main thread or it throws.
     */
    fun getConfigurations(data: String): MutableLiveData<Resource<MakshufConfigurationsResponse>> {
        val result = MutableLiveData<Resource<MakshufConfigurationsResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getConfigurations(data)
        return repositoryResult
    }

    /**
     * Keyed by a request number rather than the sequence number used by getVehicleInfoBySeqNumber;
     * the response type comes from the previousInqVehicleInfo model package.
     */
    fun getVehicleInfoByReqNumber(
        context: Context,
        data: String
    ): MutableLiveData<Resource<MakshufGetVehicleInfoByReqNumberResponse>> {
        val result = MutableLiveData<Resource<MakshufGetVehicleInfoByReqNumberResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getVehicleInfoByReqNumber(data)
        return repositoryResult
    }

    /**
     * Returns the remaining request count exactly as the repository reports it; nothing here
     * decrements or caches the count.
     */
    fun getUserRemainingRequestCount(data: String): MutableLiveData<Resource<MakShufGetUserRemainingreqCountResponse>> {
        val result = MutableLiveData<Resource<MakShufGetUserRemainingreqCountResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getUserRemainingRequestCount(data)
        return repositoryResult
    }

    /**
     * data is not validated, so an empty string reaches repository.getVehicleSeqHistoryBySeqNum as
     * is.
     */
    fun getVehicleSeqHistoryBySeqNum(
        context: Context,
        data: String
    ): MutableLiveData<Resource<MakshufGetVehicleSeqHistoryBySeqNumResult>> {
        val result = MutableLiveData<Resource<MakshufGetVehicleSeqHistoryBySeqNumResult>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getVehicleSeqHistoryBySeqNum(data)
        return repositoryResult
    }

}
