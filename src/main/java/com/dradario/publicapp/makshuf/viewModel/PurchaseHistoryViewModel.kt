/*
 * Fetches the user's package purchase history for the purchase-history screen by forwarding a
 * request string to the repository and returning the repository's LiveData.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.packageDetailHistory.MakshufGetPackageDetailHistoryResponse

import oa.ProjectRepository
import network.Resource

class PurchaseHistoryViewModel(private val repository: ProjectRepository, application: Application) :
    AndroidViewModel(application) {

    /**
     * Sets LiveData.value, so this must run on the main thread; an empty data string is forwarded
     * without checks.
     */
    fun getPackageDetailHistory(
        context: Context,
        data: String
    ): MutableLiveData<Resource<MakshufGetPackageDetailHistoryResponse>> {
        val result = MutableLiveData<Resource<MakshufGetPackageDetailHistoryResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getPackageDetailHistory(data)
        return repositoryResult
    }

}
