package com.dradario.publicapp.base

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import api.ProjectRepository
import prefs.PreferenceHelper

class BaseViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context
) : ViewModel() {



    /**
     * The LiveData handed back is the repository's result cast to MutableLiveData; any other
     * LiveData type throws ClassCastException.
     */
    fun fetchStageOne(context: Context, _data: String): MutableLiveData<ECRApiStage<String>> {
        MutableLiveData<ECRApiStage<String>>().p(ECRApiStage.Loading())
        return projectRepository.requestStageOne(_data) as MutableLiveData<ECRApiStage<String>>
    }

    fun fetchStageTwo(context: Context, _data: String): MutableLiveData<ECRApiStage<String>> {
        MutableLiveData<ECRApiStage<String>>().p(ECRApiStage.Loading())
        return projectRepository.requestStageTwo(_data) as MutableLiveData<ECRApiStage<String>>
    }

}
