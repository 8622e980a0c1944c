/*
 * Exposes two repository requests to the UI layer. Each fetch passes its data string to
 * ProjectRepository and returns that repository's LiveData, which the caller observes for Resource
 * states such as loading.
 */
package com.dradario.publicapp.base

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import network.Resource
import oa.ProjectRepository
import preferences.PreferenceHelper

class BaseViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context
) : ViewModel() {



    fun fetchStageOne(context: Context, _data: String): MutableLiveData<Resource<String?>> {
        MutableLiveData<Resource<String?>>().setValue(Resource.Loading())
        return projectRepository.requestStageOne(_data)
    }

    fun fetchStageTwo(context: Context, _data: String): MutableLiveData<Resource<String?>> {
        MutableLiveData<Resource<String?>>().setValue(Resource.Loading())
        return projectRepository.requestStageTwo(_data)
    }

}
