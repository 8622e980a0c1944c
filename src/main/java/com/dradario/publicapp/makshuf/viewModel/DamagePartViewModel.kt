/*
 * Exposes one accident damage-part lookup to the UI: the string argument goes to the repository as
 * is, and the caller observes the LiveData that the repository returns for its Resource states.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.damagePartDetail.MakshufGetDamagePartDetailOfAccidentResponse

import oa.ProjectRepository
import network.Resource

class DamagePartViewModel(
    private val repository: ProjectRepository,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Assigns LiveData.value, which throws off the main thread, so this must be called from the
     * main thread.
     */
    fun getDamagePartDetail(data: String): MutableLiveData<Resource<MakshufGetDamagePartDetailOfAccidentResponse>> {
        val result = MutableLiveData<Resource<MakshufGetDamagePartDetailOfAccidentResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getDamagePartDetailOfAccident(data)
        return repositoryResult
    }

}
