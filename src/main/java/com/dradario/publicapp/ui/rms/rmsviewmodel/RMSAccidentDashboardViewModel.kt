/*
 * Serves the accident dashboard. Every method passes a request string to ProjectRepository and
 * returns the resulting LiveData unchanged. Only the dashboard data has a declared type,
 * Resource<QRNumericCodeModel>. The other calls take whatever type the repository declares.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.rms.model.QRNumericCodeModel
import network.Resource
import oa.ProjectRepository
import preferences.PreferenceHelper

class RMSAccidentDashboardViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context
) : ViewModel() {
    /**
     * Observers see only the repository's LiveData, so every state they receive comes from the
     * repository.
     */
    fun getAccidentDashboardData(_data: String): MutableLiveData<Resource<QRNumericCodeModel>> {
        val accidentDashboardData = MutableLiveData<Resource<QRNumericCodeModel>>()
        accidentDashboardData.value = Resource.Loading()
        return projectRepository.getAccidentDashboardData(_data)
    }

    /**
     * Pass-through whose type is inferred from the repository.
     */
    fun getUserActionStatus(data: String) = projectRepository.getUserActionStatus(data)

    fun getCurrentAction(data: String) = projectRepository.getCurrentAction(data)

    /**
     * The name differs from the repository method it calls, verifyCurrentRequestStatus, so search
     * for both when tracing it.
     */
    fun getVerifyCurrentRequestStatus(data: String) = projectRepository.verifyCurrentRequestStatus(data)
}
