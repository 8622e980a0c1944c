/*
 * Sends a rules request string to ProjectRepository.getAllNCDRulesList and returns the resulting
 * LiveData to NCDRulesFragment.
 */
package com.dradario.publicapp.ui.discount

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.ecr.model.GetAllNCDRulesListResult
import oa.ProjectRepository
import network.Resource

class NCDRuleViewModel(private val projectRepository: ProjectRepository, mContext: Context) :
    ViewModel() {

    private val context: Context = mContext

    /**
     * requestData arrives as JSON text, such as the Culture-only object built in
     * NCDRulesFragment.fetchRules.
     */
    fun getRules(requestData: String): MutableLiveData<Resource<GetAllNCDRulesListResult>> {
        val liveData = MutableLiveData<Resource<GetAllNCDRulesListResult>>()
        liveData.setValue(Resource.Loading())

        // Each call starts a new request.
        return projectRepository.getAllNCDRulesList(requestData)
    }

}
