/*
 * Gives a fragment the case progress for a request string by returning the LiveData that
 * ProjectRepository.getCaseProgress produces.
 */
package com.dradario.publicapp.ui.fragment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import oa.ProjectRepository
import preferences.PreferenceHelper

class CaseProgressFragmentViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context
) : ViewModel() {

    /**
     * The repository's LiveData is returned.
     */
    fun loadProgress(context: Context, _data: String): MutableLiveData<ECRApiStage<String>> {
        val loadData = MutableLiveData<ECRApiStage<String>>()
        loadData.value = ECRApiStage.Loading()
        // Callers observe the repository's LiveData, so every state they receive, Loading
        // included, comes from the repository.
        return projectRepository.getCaseProgress(_data)
    }
}
