/*
 * Gets accident history by passing the given string to the project repository and returning its
 * LiveData of a Resource-wrapped result.
 */
package com.dradario.publicapp.ui.ecr.dashboard.summary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.GetAccidentHistoryResult
import oa.ProjectRepository
import network.Resource

class AccidentSummaryViewModel(private val projectRepository: ProjectRepository) : ViewModel() {
    fun getAccidentHistory(_data:String) : MutableLiveData<Resource<GetAccidentHistoryResult>> {
        val getAccidentHistoryResult = MutableLiveData<Resource<GetAccidentHistoryResult>>()
        // The repository's LiveData is returned as is, so callers observe that one.
        return projectRepository.getAccidentHistory(_data)
    }
}
