/*
 * Sends an FAQ request string to ProjectRepository and returns the repository's LiveData of
 * Resource results, which the caller observes for loading, success and error states.
 */
package com.dradario.publicapp.ui.discount

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import network.Resource
import com.dradario.publicapp.ui.ecr.model.GetFAQResult

class FAQViewModel(private val projectRepository: ProjectRepository, private val mContext: Context) :
    ViewModel() {

    fun loadFaq(requestData: String): MutableLiveData<Resource<GetFAQResult>> {
        val faq = MutableLiveData<Resource<GetFAQResult>>()
        faq.setValue(Resource.Loading())
        // The caller observes the LiveData that the repository returns.
        return projectRepository.getFaq(requestData)
    }
}
