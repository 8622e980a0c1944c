/*
 * loadAccidentImage hands back the repository's LiveData for the given request string unchanged,
 * so callers observe only the Resource states the repository posts.
 */
package com.dradario.publicapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import oa.ProjectRepository
import network.Resource

import contactus.AccidentImageResult

class FullImageViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {

     fun loadAccidentImage(requestData: String): MutableLiveData<Resource<AccidentImageResult>>{
          val liveData = MutableLiveData<Resource<AccidentImageResult>>()
          liveData.postValue(Resource.Loading())
        return projectRepository.getAccidentImage(requestData)
    }
}
