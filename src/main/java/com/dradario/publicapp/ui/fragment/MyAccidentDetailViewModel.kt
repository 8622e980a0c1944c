/*
 * Passes a fragment's accident and notification requests to ProjectRepository and returns its
 * LiveData as it is: accident detail and summary as ECRApiStage states, the notification list and
 * the status update as Resource values.
 */
package com.dradario.publicapp.ui.fragment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import network.Resource
import oa.ProjectRepository
import preferences.PreferenceHelper

class MyAccidentDetailViewModel(
        private val projectRepository: ProjectRepository,
        private val pref: PreferenceHelper,
        private val mContext: Context
) : ViewModel() {

    /**
     * Returns the repository's LiveData.
     */
    fun loadAccidentDetail(context: Context, _data: String): MutableLiveData<ECRApiStage<String>> {
        val loadData = MutableLiveData<ECRApiStage<String>>()
        loadData.value = ECRApiStage.Loading()
        // Callers observe the repository's LiveData, so every state they receive comes from the
        // repository.
        return projectRepository.getAccidentDetail(_data)
    }

    fun loadAccidentSummary(context: Context, _data: String): MutableLiveData<ECRApiStage<String>> {
        val loadDataSummary = MutableLiveData<ECRApiStage<String>>()
        loadDataSummary.value = ECRApiStage.Loading()
        return projectRepository.getAccidentSummary(_data)
    }

    /**
     * Fetches the notification messages for the mobile user id carried in _data.
     */
    fun getNotificationMessages(context: Context, _data: String): LiveData<Resource<String>> =
        projectRepository.getNotificationMessageByMobileUserId(_data)

    /**
     * Returns the repository's result of updating the notification status described by _data.
     */
    fun updateNotificationMessage(context: Context, _data: String): LiveData<Resource<String>> =
        projectRepository.updateNotificationStatus(_data)
}
