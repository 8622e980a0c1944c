/*
 * Hands a photo payload string to the project repository and returns the LiveData that the
 * repository gives back, so the caller observes the Resource values for that one request; nothing
 * else in the view model keeps state between calls.
 */
package com.dradario.publicapp.ui.fragment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import network.Resource
import datasource.LocalDataSource
import preferences.PreferenceHelper

class UploadPhotoFragmentViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context,
    private val localDataSource: LocalDataSource
) : ViewModel() {

    fun uploadPhoto(context: Context, _data: String): MutableLiveData<Resource<String>> {
        val loading: MutableLiveData<Resource<String>> = MutableLiveData()
        loading.value = Resource.Loading()

        return projectRepository.uploadPhoto(
            _data,
        )
    }
}
