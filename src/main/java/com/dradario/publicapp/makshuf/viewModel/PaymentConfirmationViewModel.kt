/*
 * Records a user's new package on payment confirmation by handing the request string to the
 * repository and returning the resulting LiveData.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.payment.MakshufAddNewUserPackageDetailsResult

import oa.ProjectRepository
import network.Resource

class PaymentConfirmationViewModel(private val repository: ProjectRepository, application: Application): AndroidViewModel(application) {

    private var defaultText: String = ""
    private val defaultCode: Int = 1

    fun addNewUserPackageDetails(context: Context, data: String):MutableLiveData<Resource<MakshufAddNewUserPackageDetailsResult>>{
        val result = MutableLiveData<Resource<MakshufAddNewUserPackageDetailsResult>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.addNewUserPackageDetails(data)
        // The cast narrows the repository's return to this MutableLiveData type; if the repository
        // returned another LiveData type, the cast would throw ClassCastException at runtime.
        return repositoryResult as MutableLiveData<Resource<MakshufAddNewUserPackageDetailsResult>>
    }
}
