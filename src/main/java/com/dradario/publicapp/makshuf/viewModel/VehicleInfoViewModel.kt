/*
 * Gives the vehicle-info screen a lookup by sequence number, forwarding the request string to the
 * repository and returning the repository's LiveData.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.info.MakshufGetVehicleInfoBySeqNumberResult

import oa.ProjectRepository
import network.Resource

class VehicleInfoViewModel(
    private val repository: ProjectRepository,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Makes the same repository call as MakshufDashBoardViewModel.getVehicleInfoBySeqNumber, so
     * any change to that query in the repository affects both screens.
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

}
