/*
 * Loads all package details for the new-package screen by passing the request string straight to
 * the repository and returning the repository's LiveData.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.packageDetails.MakshufAllPackageDetailsResponse

import oa.ProjectRepository
import network.Resource

class NewPackagewViewModel(private val repository: ProjectRepository, application: Application): AndroidViewModel(application) {

    private var defaultText: String = ""
    private val defaultCode: Int = 1

    /**
     * Assigns LiveData.value, so this must be called on the main thread; the Resource states the
     * caller sees come from repository.getAllPackageDetails.
     */
    fun getAllPackageDetails(context: Context, data: String):MutableLiveData<Resource<MakshufAllPackageDetailsResponse>>{
        val result = MutableLiveData<Resource<MakshufAllPackageDetailsResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getAllPackageDetails(data)
        return repositoryResult
    }
}
