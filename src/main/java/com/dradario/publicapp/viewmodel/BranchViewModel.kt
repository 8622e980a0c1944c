/*
 * Fetches a branch list through the repository and reports progress as Resource states on a new
 * LiveData for each call: Loading first, then ErrorState, Success carrying the raw body text, or
 * Failure.
 */
package com.dradario.publicapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import oa.ProjectRepository
import network.Resource

import kotlinx.coroutines.launch

class BranchViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {

    fun getBranchList(_data: String): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        // The LiveData is returned at once and filled later. The coroutine runs in viewModelScope,
        // so clearing the ViewModel cancels the request, and postValue lets it publish from any
        // thread.
        viewModelScope.launch {
            liveData.postValue(Resource.Loading())
            try {
                val response = projectRepository.getBranchList(_data)
                // 401 is checked first and mapped to ErrorState. Any other unsuccessful code posts
                // Failure after Loading.
                if (response.code() == 401) {
                    liveData.postValue(Resource.ErrorState())
                } else if (response.isSuccessful) {
                    // The whole body is read into one String. A missing body still posts Success,
                    // with null data.
                    val data = response.body()?.string()
                    liveData.postValue(Resource.Success(data))
                } else {
                    liveData.postValue(Resource.Failure(Exception("HTTP " + response.code())))
                }
            } catch (e: Exception) {
                liveData.postValue(Resource.Failure(e))
            }

        }
        return liveData
    }
}
